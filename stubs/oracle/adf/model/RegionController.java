/*
 * Stand-in for the binding layer's region controller: a binding container that owns a region asks
 * it to refresh that region when the container refreshes.
 */
package oracle.adf.model;

public interface RegionController {
  /**
   * Refreshes the region of the binding during a container refresh.
   *
   * @param regionBinding the binding that owns the region.
   * @param refreshFlag the refresh flag of the container refresh (see DCBindingContainer.refresh).
   * @return true if the region was refreshed.
   */
  boolean refreshRegion(RegionBinding regionBinding, int refreshFlag);
}
