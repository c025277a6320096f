package oracle.adf.controller.metadata;

import java.io.Serializable;

import oracle.adf.controller.TaskFlowId;

/**
 * Identifies an activity: the task flow that holds it (null for the unbounded
 * task flow) and the activity's local id within that task flow.
 */
public class ActivityId implements Serializable {

  private static final long serialVersionUID = 1L;

  private final TaskFlowId mTaskFlowId;
  private final String mLocalActivityId;

  /**
   * @param taskFlowId the task flow holding the activity, null for the unbounded task flow
   * @param localActivityId the id of the activity within its task flow
   * @throws IllegalArgumentException if the local id is null or blank
   */
  public ActivityId(TaskFlowId taskFlowId, String localActivityId) {
    if (localActivityId == null || localActivityId.trim().length() == 0) {
      throw new IllegalArgumentException("localActivityId");
    }
    mTaskFlowId = taskFlowId;
    mLocalActivityId = localActivityId;
  }

  public TaskFlowId getTaskFlowId() {
    return mTaskFlowId;
  }

  public String getLocalActivityId() {
    return mLocalActivityId;
  }

  /**
   * @return the view id that an activity without metadata stands for: its local id
   */
  public String getViewId() {
    return mLocalActivityId;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof ActivityId)) {
      return false;
    }
    ActivityId id = (ActivityId) other;
    return mLocalActivityId.equals(id.mLocalActivityId) &&
      (mTaskFlowId == null ? id.mTaskFlowId == null : mTaskFlowId.equals(id.mTaskFlowId));
  }

  @Override
  public int hashCode() {
    return mLocalActivityId.hashCode() * 31 + (mTaskFlowId == null ? 0 : mTaskFlowId.hashCode());
  }

  @Override
  public String toString() {
    return mTaskFlowId == null ? mLocalActivityId : mTaskFlowId + "#" + mLocalActivityId;
  }
}
