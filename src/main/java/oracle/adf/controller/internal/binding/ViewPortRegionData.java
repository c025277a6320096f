/*
 * Holds per-region data for a task flow binding's viewport. It keeps the viewport id that was
 * current when the data was created, the current viewport id, the initial view instance and a flag
 * showing whether the viewport has been made current. The fields are plain and unsynchronized, and
 * are set through package-level or public setters.
 */
package oracle.adf.controller.internal.binding;

import oracle.adf.controller.internal.ViewInstanceFwk;

import org.apache.myfaces.trinidad.context.ComponentContextChange;

public final class ViewPortRegionData extends DCTaskFlowBinding.RegionData
{
  private String mPreviousViewPortId;
  private String mViewPortId;
  private ViewInstanceFwk mInitialViewInstance;

  /**
   * Stays false until setViewPortMadeCurrent changes it.
   */
  private boolean mViewPortMadeCurrent = false;

  /**
   * Sets the viewPortMadeCurrent.
   * @param pViewPortMadeCurrent the viewPortMadeCurrent to set
   */
  public void setViewPortMadeCurrent(boolean pViewPortMadeCurrent)
  {
    mViewPortMadeCurrent = pViewPortMadeCurrent;
  }

  /**
   * Gets the viewPortMadeCurrent.
   * @return the viewPortMadeCurrent
   */
  public boolean isViewPortMadeCurrent()
  {
    return mViewPortMadeCurrent;
  }

  ViewPortRegionData(DCTaskFlowBinding taskFlowBinding,
                     ComponentContextChange contextChange,
                     String viewPortId)
  {
    super(taskFlowBinding, contextChange);

    // The id passed at construction becomes the previous id. The current id stays null until
    // setViewPortId is called.
    mPreviousViewPortId = viewPortId;
  }

  String getPreviousViewPortId()
  {
    return mPreviousViewPortId;
  }

  public void setViewPortId(String viewPortId)
  {
    mViewPortId = viewPortId;
  }

  String getViewPortId()
  {
    return mViewPortId;
  }

  void setInitialViewInstance(ViewInstanceFwk viewInstance)
  {
    mInitialViewInstance = viewInstance;
  }

  ViewInstanceFwk getInitialViewInstance()
  {
    return mInitialViewInstance;
  }

}
