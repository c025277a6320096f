package oracle.adf.controller.internal.binding;

import javax.faces.context.FacesContext;

import oracle.adf.model.RegionBinding;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.DCBindingContainer;

/**
 * Refreshes the region of a task flow binding when the container holding the
 * binding refreshes. One instance serves all task flow bindings; it keeps no
 * state.
 */
class TaskFlowRegionController implements RegionController
{
  public boolean refreshRegion(RegionBinding regionBinding, int refreshFlag)
  {
    return doRegionRefresh((DCTaskFlowBinding) regionBinding, refreshFlag, false);
  }

  /**
   * Refreshes the region of a binding. A conditionally activated binding is
   * activated while its active expression is true and deactivated when it
   * turns false. In an active region, the region's task flow starts anew when
   * the binding asks for it (shouldRefreshRegion; an empty region has its
   * model released instead, so that its next use creates it afresh), and the binding container
   * of the view the region shows is refreshed. All this happens inside the
   * region: it is begun and ended here unless the caller has begun it.
   *
   * @param binding the task flow binding
   * @param refreshFlag the refresh flag of the container refresh
   * @param regionBegun true if the caller works inside the region already
   * @return true if the region is active and was refreshed
   */
  static boolean doRegionRefresh(DCTaskFlowBinding binding, int refreshFlag,
                                 boolean regionBegun)
  {
    if (binding.isConditionalActivation())
    {
      boolean active = binding.getConditionalActivationValue();
      if (active && !binding.isActive())
        binding.activate();
      else if (!active && binding.isActive())
        binding.deactivate();
    }
    if (!binding.isActive())
      return false;

    TaskFlowRegionModelBase regionModel = binding.getRegionModel();
    if (regionModel.isInitializingDoNotRefresh() || !regionModel.isUIComponentPresent())
      return false;

    FacesContext context = FacesContext.getCurrentInstance();
    boolean releaseEmptyRegion = false;
    if (!regionBegun)
      regionModel.processBeginRegion(context, null);
    try
    {
      if (binding.shouldRefreshRegion())
      {
        // An empty region has no view port to start anew in place: once it
        // is ended, its model is released and the next use creates it afresh.
        if (regionModel.isEmptyRegion() && !regionBegun)
          releaseEmptyRegion = true;
        else
          regionModel.refresh(context);
      }
      if (!regionModel.isEmptyRegion())
      {
        DCBindingContainer bindings = regionModel.getCurrentBindingContainer();
        if (bindings != null)
          bindings.refresh(refreshFlag);
      }
    }
    finally
    {
      if (!regionBegun)
        regionModel.processEndRegion(context, null);
    }
    if (releaseEmptyRegion)
      binding.releaseFullRecursive();
    return true;
  }
}
