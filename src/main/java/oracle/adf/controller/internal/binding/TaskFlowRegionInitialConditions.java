package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;

/**
 * What a region's task flow was started with: the task flow, the input
 * parameters and the remote connection. The task flow binding compares them
 * with the current values to decide whether the region must start anew.
 */
public final class TaskFlowRegionInitialConditions implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final TaskFlowId mTaskFlowId;
  private final Map<String, ? extends Object> mInputParameters;
  private final String mConnectionName;

  /**
   * @param taskFlowId the task flow, or null if none was started yet
   * @param inputParameters the input parameters, or null if they are not compared
   * @param connectionName the remote connection, or null for a local task flow
   * @param binding the task flow binding of the region
   */
  public TaskFlowRegionInitialConditions(TaskFlowId taskFlowId,
                                         Map<String, ? extends Object> inputParameters,
                                         String connectionName,
                                         DCTaskFlowBinding binding)
  {
    mTaskFlowId = taskFlowId;
    mInputParameters = inputParameters;
    mConnectionName = connectionName;
  }

  public TaskFlowId getTaskFlowId()
  {
    return mTaskFlowId;
  }

  public Map<String, ? extends Object> getInputParameters()
  {
    return mInputParameters;
  }

  public String getConnectionName()
  {
    return mConnectionName;
  }
}
