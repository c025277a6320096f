package oracle.adf.controller.internal.metadata;

import oracle.adf.controller.TaskFlowId;

/**
 * The controller's own activity id; equal to a public {@link oracle.adf.controller.metadata.ActivityId}
 * with the same task flow and local id.
 */
public class ActivityId extends oracle.adf.controller.metadata.ActivityId {

  private static final long serialVersionUID = 1L;

  public ActivityId(TaskFlowId taskFlowId, String localActivityId) {
    super(taskFlowId, localActivityId);
  }
}
