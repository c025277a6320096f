/*
 * Stand-in for the framework's permission holder (oracle.adf.share.security.PermissionHolder),
 * which no registry serves: what a binding container gives as the permission that guards it.
 */
package oracle.adf.share.security;

import java.security.Permission;

public interface PermissionHolder
{
  /**
   * @param permission the permission asked for
   * @return whether the current user holds it
   */
  boolean hasPermission(Permission permission);
}
