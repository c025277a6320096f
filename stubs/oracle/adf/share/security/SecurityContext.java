/*
 * Stand-in for the framework's security context (oracle.adf.share.security.SecurityContext),
 * which no registry serves. The host sets who the user is (name and subject with principals),
 * whether authorization is enabled, and the permissions granted to that user; the context reports
 * them back. A new context has no user, an empty subject, authorization off and no grants.
 */
package oracle.adf.share.security;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;

import javax.security.auth.Subject;

public class SecurityContext
{
  private String mUserName;
  private Subject mSubject = new Subject();
  private boolean mAuthorizationEnabled;
  private final Permissions mPermissions = new Permissions();

  /**
   * @return the name of the current user, or null if none was set
   */
  public String getUserName()
  {
    return mUserName;
  }

  /**
   * Sets the name of the current user.
   * @param userName the user name
   */
  public void setUserName(String userName)
  {
    mUserName = userName;
  }

  /**
   * @return the subject of the current user, with its principals
   */
  public Subject getSubject()
  {
    return mSubject;
  }

  /**
   * Sets the subject of the current user.
   * @param subject the subject
   */
  public void setSubject(Subject subject)
  {
    mSubject = subject;
  }

  /**
   * @return whether access checks apply to the current user
   */
  public boolean isAuthorizationEnabled()
  {
    return mAuthorizationEnabled;
  }

  /**
   * Turns access checks on or off.
   * @param enabled true to check access
   */
  public void setAuthorizationEnabled(boolean enabled)
  {
    mAuthorizationEnabled = enabled;
  }

  /**
   * Grants a permission to the current user.
   * @param permission the permission granted
   */
  public void grant(Permission permission)
  {
    mPermissions.add(permission);
  }

  /**
   * @return the permissions granted to the current user
   */
  public PermissionCollection getPermissions()
  {
    return mPermissions;
  }
}
