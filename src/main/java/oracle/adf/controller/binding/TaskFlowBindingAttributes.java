package oracle.adf.controller.binding;

import java.io.Serializable;

import oracle.adf.controller.TaskFlowId;

/**
 * One entry of the task flow list of a multi task flow binding: the id of the
 * task flow binding it becomes, its task flow, and the settings that differ
 * from those of the multi task flow binding. A setting left null takes the
 * multi task flow binding's value.
 */
public class TaskFlowBindingAttributes implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String mId;
  private TaskFlowId mTaskFlowId;
  private String mParametersMap;
  private String mRefreshFlag;
  private String mRefreshCondition;
  private String mActivationType;
  private String mActive;
  private String mRemoteConnectionName;

  /**
   * @return the name of the task flow binding made for this entry
   */
  public String getId()
  {
    return mId;
  }

  public void setId(String id)
  {
    mId = id;
  }

  /**
   * @return the task flow the binding shows
   */
  public TaskFlowId getTaskFlowId()
  {
    return mTaskFlowId;
  }

  public void setTaskFlowId(TaskFlowId taskFlowId)
  {
    mTaskFlowId = taskFlowId;
  }

  /**
   * @return the EL expression of the map of input parameters
   */
  public String getParametersMap()
  {
    return mParametersMap;
  }

  public void setParametersMap(String parametersMap)
  {
    mParametersMap = parametersMap;
  }

  /**
   * @return the refresh mode, such as "ifNeeded" or "default"
   */
  public String getRefreshFlag()
  {
    return mRefreshFlag;
  }

  public void setRefreshFlag(String refreshFlag)
  {
    mRefreshFlag = refreshFlag;
  }

  /**
   * @return the EL expression of the refresh condition
   */
  public String getRefreshCondition()
  {
    return mRefreshCondition;
  }

  public void setRefreshCondition(String refreshCondition)
  {
    mRefreshCondition = refreshCondition;
  }

  /**
   * @return the activation: "immediate", "deferred" or "conditional"
   */
  public String getActivationType()
  {
    return mActivationType;
  }

  public void setActivationType(String activationType)
  {
    mActivationType = activationType;
  }

  /**
   * @return the EL expression that tells a conditional binding whether it is active
   */
  public String getActive()
  {
    return mActive;
  }

  public void setActive(String active)
  {
    mActive = active;
  }

  /**
   * @return the name (or EL expression) of the connection of a remote task flow
   */
  public String getRemoteConnectionName()
  {
    return mRemoteConnectionName;
  }

  public void setRemoteConnectionName(String remoteConnectionName)
  {
    mRemoteConnectionName = remoteConnectionName;
  }
}
