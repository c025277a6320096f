/*
 * Stand-in for the rich UI's region model listener: the region component showing a region model
 * registers as its listener to hear that the model was released or that the region needs
 * rendering again.
 */
package oracle.adf.view.rich.model;

import javax.faces.context.FacesContext;

public interface RegionModelListener {
  /**
   * The model was released; the region must not use it any more.
   */
  void modelReleased(FacesContext context);

  /**
   * The region's content changed and must be rendered again.
   */
  void regionDirty();
}
