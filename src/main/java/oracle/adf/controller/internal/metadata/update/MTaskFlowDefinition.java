/*
 * Combines read access to a bounded task flow with the editing operations of MPageFlow. It adds
 * placement of new activities before or after a sibling, setters for definition-level flags, and
 * factories for views and train stops.
 */
package oracle.adf.controller.internal.metadata.update;

import java.util.List;

import oracle.adf.controller.internal.metadata.TaskFlowDefinition;

/**
 * An editable {@link TaskFlowDefinition}.
 */
public interface MTaskFlowDefinition extends TaskFlowDefinition, MPageFlow {

  /**
   * @return the id attribute of the task-flow-definition element
   */
  String getIdAttribute();

  boolean addActivityAfter(String activityId, String type, MActivityMetadata metadata, MActivityMetadata sibling);

  boolean addActivityBefore(String activityId, String type, MActivityMetadata metadata, MActivityMetadata sibling);

  boolean setDefaultActivityId(String activityId);

  boolean setUsePageFragments(boolean usePageFragments);

  boolean setTrain(boolean train);

  /**
   * Takes a redirect flag and a train stop, where the unbounded MutableMetadataResource.createView
   * takes a bookmark instead.
   */
  MView createView(String pageName, boolean redirect, List<MPageParameter> inputs, MTrainStop trainStop);

  MTrainStop createTrainStop(String outcome, String sequential, String skip, String ignored,
                             String description, String displayName, String largeIcon, String smallIcon);

  boolean validate();
}
