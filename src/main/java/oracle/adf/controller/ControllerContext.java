package oracle.adf.controller;

import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.security.ControllerSecurityManager;

/**
 * The controller as the current request sees it: its view ports and its
 * security manager.
 */
public abstract class ControllerContext
{
  private final ControllerSecurityManager mSecurity = new ControllerSecurityManager();

  /**
   * @return the controller context
   */
  public static ControllerContext getInstance()
  {
    return ControllerContextFwk.getInstanceFwk();
  }

  /**
   * @return the security manager that builds the permissions guarding task flows
   */
  public ControllerSecurityManager getSecurity()
  {
    return mSecurity;
  }

  /**
   * @return the view port the request is working in
   */
  public abstract ViewPortContext getCurrentViewPort();
}
