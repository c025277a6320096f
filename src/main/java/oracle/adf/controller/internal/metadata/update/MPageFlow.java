package oracle.adf.controller.internal.metadata.update;

import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;

/**
 * An editable page flow: the activities, control flow rules and managed beans of
 * a task flow or of the unbounded task flow of a document.
 */
public interface MPageFlow extends MActivityMetadata {

  TaskFlowId getTaskFlowId();

  Map<ActivityId, Activity> getActivities();

  MView getMutableView(String viewActivityId);

  boolean addActivity(String id, String type, MActivityMetadata metadata);

  boolean removeActivity(String activityId, MActivityMetadata metadata);
}
