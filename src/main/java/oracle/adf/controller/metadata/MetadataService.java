package oracle.adf.controller.metadata;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.model.Activity;
import oracle.adf.controller.metadata.model.TaskFlowDefinition;

/**
 * Gives the parsed task flow metadata: activities and task flow definitions.
 */
public abstract class MetadataService {

  /**
   * @return the metadata service of the application
   */
  public static MetadataService getInstance() {
    return oracle.adf.controller.internal.metadata.MetadataService.getInstance();
  }

  /**
   * @param activityId the activity; a null task flow id names an unbounded activity
   * @return the activity, or null if it is not defined
   */
  public abstract Activity getActivity(ActivityId activityId);

  /**
   * @param taskFlowId the task flow
   * @return the task flow definition, or null if it is not defined
   */
  public abstract TaskFlowDefinition getTaskFlowDefinition(TaskFlowId taskFlowId);
}
