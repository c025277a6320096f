/*
 * Stand-in for the framework's binding permission
 * (oracle.adf.share.security.binding.BindingPermission), which no registry serves. It names a
 * target (a task flow id or a page definition's full name) and a comma-separated list of actions;
 * it implies another binding permission for the same target whose actions are all among its own
 * (compared without regard to case). As a holder it decides from the grants in the current
 * ADFContext's security context.
 */
package oracle.adf.share.security.binding;

import java.security.Permission;
import java.util.Set;
import java.util.TreeSet;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.PermissionHolder;

public class BindingPermission
  extends Permission
  implements PermissionHolder
{
  private static final long serialVersionUID = 1L;

  private final Set<String> mActions = new TreeSet<String>();

  /**
   * @param target the name of what is guarded
   * @param actions the actions, separated by commas
   */
  public BindingPermission(String target, String actions)
  {
    super(target);
    for (String action : actions.split(","))
    {
      if (action.trim().length() > 0)
        mActions.add(action.trim().toUpperCase());
    }
  }

  /**
   * @param permission the permission asked for
   * @return whether a grant of the current user implies it
   */
  @Override
  public boolean hasPermission(Permission permission)
  {
    return ADFContext.findCurrent().getSecurityContext().getPermissions()
             .implies(permission);
  }

  @Override
  public boolean implies(Permission permission)
  {
    if (!(permission instanceof BindingPermission))
      return false;
    BindingPermission other = (BindingPermission) permission;
    return getName().equals(other.getName()) &&
           mActions.containsAll(other.mActions);
  }

  @Override
  public String getActions()
  {
    StringBuilder buff = new StringBuilder();
    for (String action : mActions)
    {
      if (buff.length() > 0)
        buff.append(',');
      buff.append(action);
    }
    return buff.toString();
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof BindingPermission &&
           getName().equals(((BindingPermission) obj).getName()) &&
           mActions.equals(((BindingPermission) obj).mActions);
  }

  @Override
  public int hashCode()
  {
    return getName().hashCode() ^ mActions.hashCode();
  }
}
