package oracle.adfinternal.controller.util;

import javax.faces.context.FacesContext;

/**
 * The controller's questions about the JSF environment it runs in.
 */
public final class JsfInterface
{
  private static final JsfInterface sInstance = new JsfInterface();

  private JsfInterface()
  {
  }

  public static JsfInterface getInstance()
  {
    return sInstance;
  }

  /**
   * @return true if the current thread has a FacesContext
   */
  public boolean isFacesContextPresent()
  {
    return FacesContext.getCurrentInstance() != null;
  }
}
