/*
 * Stand-in for the rich UI's region site: what the region component offers the region model
 * during end-region, to queue navigation outcomes on the pages that contain the region.
 */
package oracle.adf.view.rich.component.fragment;

import javax.faces.context.FacesContext;

public interface RegionSite {
  /**
   * Queues the outcome for the page (or region) that directly contains this region.
   */
  void queueParentOutcome(FacesContext context, String outcome);

  /**
   * Queues the outcome for the top-level page.
   */
  void queueRootOutcome(FacesContext context, String outcome);
}
