/*
 * Stand-in for the rich UI's region model: what a region component asks of the model it shows.
 * The component calls processBeginRegion before and processEndRegion after working on the region,
 * asks for the view id to include and the actions, and refreshes or releases the model. It
 * registers itself as the model's listener and names its client id.
 */
package oracle.adf.view.rich.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.fragment.RegionSite;

public abstract class RegionModel implements Serializable {
  private static final long serialVersionUID = 1L;

  private transient RegionModelListener mListener;
  private final Set<String> mRegionComponentClientIds = new LinkedHashSet<String>();

  /**
   * An action the region offers: an outcome and its display name.
   */
  public abstract static class RegionAction implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract String getOutcome();

    public abstract String getDisplayName();
  }

  public abstract void processBeginRegion(FacesContext context, RegionSite regionSite);

  public abstract void processEndRegion(FacesContext context, RegionSite regionSite);

  /**
   * @return the view id the region shows, or null for an empty region.
   */
  public abstract String getViewId(FacesContext context);

  public abstract boolean isCurrent();

  public abstract String getClientId();

  public abstract Collection<String> getAllClientIds();

  public abstract void refresh(FacesContext context);

  public abstract void release(FacesContext context);

  /**
   * @return the outcomes the region can act on.
   */
  public abstract Set<String> getCapabilities();

  public abstract List<RegionAction> getActions();

  public void setRegionModelListener(RegionModelListener listener) {
    mListener = listener;
  }

  public RegionModelListener getRegionModelListener() {
    return mListener;
  }

  /**
   * @return the client ids of the region components showing this model.
   */
  protected Set<String> getRegionComponentClientIds() {
    return mRegionComponentClientIds;
  }

  /**
   * @return true if the current view has a component with that client id.
   */
  protected boolean isComponentPresent(FacesContext context, String clientId) {
    UIViewRoot root = context.getViewRoot();
    return root != null && root.findComponent(clientId) != null;
  }

  /**
   * Tells the listener that the region must be rendered again.
   */
  protected void markRegionDirty() {
    if (mListener != null)
      mListener.regionDirty();
  }
}
