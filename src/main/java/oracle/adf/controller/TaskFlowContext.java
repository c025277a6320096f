package oracle.adf.controller;

import java.io.Serializable;

/**
 * The task flow that runs in a view port.
 */
public class TaskFlowContext implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final TaskFlowId mTaskFlowId;

  /**
   * @param taskFlowId the task flow, or null for the unbounded task flow
   */
  public TaskFlowContext(TaskFlowId taskFlowId)
  {
    mTaskFlowId = taskFlowId;
  }

  /**
   * @return the task flow, or null for the unbounded task flow
   */
  public TaskFlowId getTaskFlowId()
  {
    return mTaskFlowId;
  }
}
