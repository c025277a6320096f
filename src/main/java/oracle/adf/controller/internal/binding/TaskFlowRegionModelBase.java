package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.view.rich.component.fragment.RegionSite;

/**
 * What the task flow binding and its region controller ask of the region
 * model of a task flow binding, be the task flow run locally or by a remote
 * producer. A region model is kept with the binding's state in the session.
 */
public interface TaskFlowRegionModelBase extends Serializable
{
  /**
   * Gives the model the binding it belongs to, or null when the binding is released.
   */
  void setTaskFlowBinding(DCTaskFlowBinding binding);

  void processBeginRegion(FacesContext context, RegionSite regionSite);

  void processEndRegion(FacesContext context, RegionSite regionSite);

  /**
   * Starts the region's task flow anew.
   */
  void refresh(FacesContext context);

  /**
   * Releases the region itself (its view port or remote application).
   */
  void releaseInternal(FacesContext context);

  boolean isReleased();

  /**
   * @return true while the region's task flow is being started
   */
  boolean isInitializingDoNotRefresh();

  /**
   * @return true if the region component showing the model is in the view
   */
  boolean isUIComponentPresent();

  /**
   * @return true if the region shows no view
   */
  boolean isEmptyRegion();

  boolean isDataDirty();

  /**
   * Tells the region component that the region must be rendered again.
   */
  void dirtyRegion();

  /**
   * @return the task flow the region runs now
   */
  TaskFlowId getTaskFlowId();

  /**
   * @return the input parameters the region passes to its task flow now
   */
  Map<String, Object> getInputParameterValues();

  /**
   * @return what the region's task flow was started with
   */
  TaskFlowRegionInitialConditions getInitialConditions();

  /**
   * @return the binding container of the view the region shows, or null
   */
  DCBindingContainer getCurrentBindingContainer();

  void beginBackingBeanScope();

  void endBackingBeanScope();
}
