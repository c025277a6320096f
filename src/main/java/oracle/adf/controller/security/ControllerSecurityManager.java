package oracle.adf.controller.security;

import java.security.Permission;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.share.security.binding.BindingPermission;

/**
 * Builds the permissions that guard task flows. A task flow is named in a
 * permission by its fully qualified id ({@code /WEB-INF/flow.xml#flow-id}).
 */
public class ControllerSecurityManager
{
  /** The action a task flow binding needs to show its task flow. */
  private static final String VIEW_ACTION = "VIEW";

  /**
   * @param taskFlowId the task flow asked for
   * @param action the name of the requested operation, such as "VIEW"
   * @return the permission to perform the action on the task flow
   */
  public Permission getPermission(TaskFlowId taskFlowId, String action)
  {
    return new BindingPermission(taskFlowId.getFullyQualifiedName(), action);
  }

  /**
   * @param taskFlowId the task flow that guards a region
   * @return the permission to view the task flow, which also tells whether
   *         the current subject holds a given permission
   */
  public BindingPermission getBindingPermission(TaskFlowId taskFlowId)
  {
    return new BindingPermission(taskFlowId.getFullyQualifiedName(),
                                 VIEW_ACTION);
  }
}
