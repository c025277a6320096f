package oracle.adf.controller;

import java.io.Serializable;

/**
 * A view port: the page of a browser window, or a region inside a page, that
 * shows one view at a time.
 */
public abstract class ViewPortContext implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * @return the id of the view the view port shows, or null if it shows none
   */
  public abstract String getViewId();
}
