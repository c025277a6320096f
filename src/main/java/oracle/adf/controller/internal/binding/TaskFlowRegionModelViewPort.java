/*
 * Connects a bounded task flow binding to a JSF region component by giving the binding its own
 * child viewport. The viewport is created the first time it is needed and looked up afterwards by
 * the binding's full name. Each region pass runs between processBeginRegion and processEndRegion.
 * Begin pushes region data onto the binding's stack, makes the child viewport current, opens the
 * backing bean scope and publishes the region's binding container in the EL bindings variable. End
 * pops that data and restores the parent viewport, the scope and the previous bindings. Once
 * releaseInternal sets mReleased, verifyState makes most public methods throw
 * IllegalStateException.
 */
package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.config.ControllerConfig;
import oracle.adf.controller.config.ControllerProperty;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.NavigationEvent;
import oracle.adf.controller.internal.NavigationListener;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewInstanceFwk;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.debug.ActivityBreakpointFacadeFwk;
import oracle.adf.controller.internal.util.ELInterface;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.model.ControlFlowCase;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.StateTracker;
import oracle.adf.share.perf.Timer;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adf.view.rich.model.RegionModelListener;
import oracle.adfinternal.controller.faces.lifecycle.JSFLifecycle;
import oracle.adfinternal.controller.metrics.ControllerMetricDef;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.TimedEvent;
import oracle.adfinternal.controller.util.TimedEventKey;

import org.apache.myfaces.trinidad.context.ComponentContextManager;
import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * RegionModel implementation for bounded task flows that are rendered
 * within their own viewport.
 */
abstract class TaskFlowRegionModelViewPort extends RegionModel
  implements TaskFlowRegionModelBase {
  private final static long serialVersionUID = 4L;

  private final static ADFLogger LOG =
    LogUtils.createADFLogger(TaskFlowRegionModelViewPort.class);

  /**
   * The full Binding Id for the task flow binding.
   */
  private String mTaskFlowBindingFullName = null;
  /**
   * Task flow id whose viewport creation threw. While it equals the id chosen for the next
   * attempt, createRegionViewPortContext returns null instead of retrying, and getViewPortId
   * reports no id.
   */
  private TaskFlowId mFailedTaskFlowId = null;

  /**
   * Transient, so it is null after deserialization; getTaskFlowBinding then finds the binding
   * again through mTaskFlowBindingFullName.
   */
  private transient DCTaskFlowBinding mBinding;

  /**
   * True only while createRegionViewPortContext is running. It stops re-entrant creation through
   * getViewPort, and isInitializingDoNotRefresh reports it.
   */
  private boolean mCreatingViewPort = false;
  /**
   * Set by the first creation attempt whether it succeeds, fails or yields no task flow. From then
   * on getViewPort stops creating a viewport when the lookup by client id finds none.
   */
  private boolean mViewPortCreated = false;
  /**
   * Set by releaseInternal even when the release throws. refresh clears it again when it rebuilds
   * the viewport in place.
   */
  private boolean mReleased = false;
  /**
   * Recomputed by every doProcessBeginRegion call. While it is true, refresh, getViewId,
   * getCapabilities and getActions do nothing or return empty results.
   */
  private boolean mRegionIsEmpty = false;

  /**
   * Starts with null ids and parameters and is replaced each time createRegionViewPortContext
   * builds a viewport.
   */
  private TaskFlowRegionInitialConditions mInitialConditions;

  /**
   * Keeps the full name so the binding can still be found after the transient field is lost.
   */
  public TaskFlowRegionModelViewPort(DCTaskFlowBinding binding) {
    super();
    mBinding = binding;
    mTaskFlowBindingFullName = binding.getFullName();
    mInitialConditions =
        new TaskFlowRegionInitialConditions(null, //basicInitialTaskFlowId
                                             null, //initialInputParams
                                             null, //currentInputParams
                                             binding);

    if (LOG.isFinest())
      LOG.finest(String.format("ADFc: Create TaskFlowRegionModelViewPort '%s'",
                               mTaskFlowBindingFullName));
  }

  /**
   * Does nothing if the session was invalidated during this request, or if the binding is inactive
   * and deferred activation fails. verifyState runs first, so a released model throws before
   * anything is logged.
   */
  public void processBeginRegion(FacesContext context, RegionSite regionSite) {
    verifyState();

    logBegin();

    ControllerContextFwk ctrlContext =
      ControllerContextFwk.getInstanceFwk();

    boolean isSessionGood =
        !ctrlContext.isSessionInvalidatedDuringRequest();

    if (isSessionGood) {

      DCTaskFlowBinding binding = getTaskFlowBinding();

      boolean isActive = binding.isActive();
      // An inactive binding gets a chance to activate now (deferred activation).
      boolean isActivatedNow = false;
      if (!isActive) {
        // When the binding becomes active here, it may still need the region refresh below.
        isActivatedNow = binding.deferredActivate();
        isActive = isActivatedNow;
      }

      if (isActive) {
        // A null region site makes the pushed region data notify the context manager itself. With
        // a site, this class instead pushes its own context change around the work it does inside
        // the region, as below and in createRegionViewPortContext.
        boolean notifyCtxChangeMgr = (regionSite == null);

        doProcessBeginRegion(context, notifyCtxChangeMgr);

        // If the binding was activated just now, after prepare render has
        // already completed, the region still has to be refreshed here.
        if (isActivatedNow && ctrlContext.isPrepareRenderCompleted()) {
          RequestContext afContext = RequestContext.getCurrentInstance();
          ComponentContextManager contextManager =
            afContext.getComponentContextManager();

          try {
            if (!notifyCtxChangeMgr) {
              // The change is pushed so the component context manager has this region on its stack
              // while the refresh runs. The pop sits in finally so the manager's stack stays
              // balanced even if the refresh throws.
              ViewPortRegionContextChange ctxChangeForCtxMgr =
                new ViewPortRegionContextChange(this);
              contextManager.pushChange(ctxChangeForCtxMgr);
            }
            TaskFlowRegionController.doRegionRefresh(binding, 1, true);
          }
          finally {
            if (!notifyCtxChangeMgr)
              contextManager.popChange();
          }
        }
      }
    }
  }

  /**
   * Pushes a ViewPortRegionData recording the binding, a context change and the id of the viewport
   * current on entry. If the child viewport exists and is not queued for release, it becomes
   * current and its scope and bindings are set up. A matching doProcessEndRegion must pop this
   * data; ViewPortRegionContextChange.resume calls this method again after a suspend.
   */
  private void doProcessBeginRegion(FacesContext context, boolean notifyCtxManager) {
    Timer timer =
        LogUtils.getTimer(ControllerTimerDef.REGION_BEGIN,
                          new String[] { getTaskFlowBinding().getName() });
    // The REGION state tracker is updated with the binding name here and again at the end of
    // doProcessEndRegion.
    StateTracker tracker = LogUtils.getStateTracker(ControllerMetricDef.REGION, new String[] {});
    try {
      timer.start();
      tracker.update(this.getTaskFlowBinding().getName());

      if (LOG.isFine())
        LOG.fine("ADFc: starting doProcessBeginRegion for taskflow binding '" +
                 getTaskFlowBinding().getName() + "'.");

      // Report if this task flow binding is used by more than one region component
      checkForMultipleComponents(context);

      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();

      ViewPortRegionData rd =
        new ViewPortRegionData(getTaskFlowBinding(),
                               new ViewPortRegionContextChange(this),
                               controllerContext.getCurrentViewPortFwk().getViewPortId());
      // The flag travels with the region data to popRegionData and to createRegionViewPortContext,
      // which push and pop the context change themselves only when it is false.
      rd.setNotifyContextManager(notifyCtxManager);

      // Cache data that holds state for the bounded binding...
      DCTaskFlowBinding.pushRegionData(rd);

      // The region data must be pushed first: getViewPort may create the viewport here, and
      // createRegionViewPortContext peeks that data from the stack.
      ViewPortContextFwk viewPort = getViewPort();

      // A viewport that is queued for release counts as empty, so the parent viewport stays
      // current.
      if ((viewPort == null) || viewPort.isQueuedForRelease()) {
        mRegionIsEmpty = true;
        if (LOG.isFine())
          LOG.fine("ADFc: Taskflow binding '" + getTaskFlowBinding().getName() +
                   "' is empty.");
      } else { //not empty
        mRegionIsEmpty = false;

        String newViewPortId = viewPort.getViewPortId();

        // Reads the stack top again after getViewPort, which may have run viewport creation. It
        // then records the child viewport id and its view instance at entry.
        rd = (ViewPortRegionData) DCTaskFlowBinding.peekRegionData();
        rd.setViewPortId(newViewPortId);
        rd.setInitialViewInstance(viewPort.getCurrentViewInstance());

        // The child viewport must be current before getCurrentBindingContainer runs, because that
        // method reads the current viewport to pick its cache entry.
        controllerContext.setCurrentViewPort(newViewPortId);

        beginBackingBeanScope();
        // This flag tells doProcessEndRegion to restore the previous viewport and end the backing
        // bean scope; a failed creation clears it.
        rd.setViewPortMadeCurrent(true);
        RegionBinding bindings = getCurrentBindingContainer();

        if (bindings != null) {
          if (LOG.isFine())
            LOG.fine("ADFc: Taskflow binding '" +
                     getTaskFlowBinding().getName() +
                     "', binding container is '" +
                     ((DCBindingContainer) bindings).getFullName() + "'.");

          // Fix the binding containers EL variable
          RegionBinding previousBindings = fixBindingELVariable(context, bindings);
          // Stores the bindings that were in the EL variable before, so doProcessEndRegion can put
          // them back.
          rd.setRegionBinding(previousBindings);
        }

        if (LOG.isFine())
          LOG.fine("ADFc: Taskflow binding '" +
                   getTaskFlowBinding().getName() + "', viewPortId has been set to '" +
                   getViewPortIdHierarchy(viewPort) + "'.");

      } //not empty region

      if (LOG.isFine())
        LOG.fine("ADFc: completed doProcessBeginRegion for taskflow binding '" +
                 getTaskFlowBinding().getName() + "'.");
      
      // The timer is stopped only on normal completion; cleanup runs on every path.
      timer.stop();
    }
    finally {
      timer.cleanup();
    }
  }

  /**
   * Does the end-of-region work only while the session is intact and the binding is active, but
   * always stops the PROCESS_REGION event that logBegin started.
   */
  @Override
  public void processEndRegion(FacesContext facesContext, RegionSite regionSite) {
    verifyState();

    if (!ControllerContextFwk.getInstanceFwk().isSessionInvalidatedDuringRequest()) {

      // listener should not fire if model is not active.
      if (isActive()) {
        boolean notifyCtxMgr = (regionSite == null);
        doProcessEndRegion(facesContext, regionSite, notifyCtxMgr);
      }
    }

    logEnd();
  }


  /**
   * Undoes doProcessBeginRegion for the region data on top of the stack. Parent action events
   * collected by the child viewport are queued only when a region site is given, so the call from
   * ViewPortRegionContextChange.suspend, which passes null, leaves them pending.
   */
  private void doProcessEndRegion(FacesContext facesContext,
                                  RegionSite regionSite, boolean notifyCtxManager) {
    
    Timer timer =
      LogUtils.getTimer(ControllerTimerDef.REGION_END,
                        new String[] { getTaskFlowBinding().getName() });
    StateTracker tracker = LogUtils.getStateTracker(ControllerMetricDef.REGION, new String[] {});
    try {
      timer.start();

      if (LOG.isFine())
        LOG.fine("ADFc: starting doProcessEndRegion for taskflow binding '" +
                 getTaskFlowBinding().getName() + "'.");
      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();

      // Get the current view port
      ViewPortContextFwk viewPortContext =
        controllerContext.getCurrentViewPortFwk();

      String viewPortId = null;
      if (viewPortContext != null) {
        viewPortId = viewPortContext.getViewPortId();

        if (regionSite != null && viewPortContext.getParentActionEvents().size() > 0) {
          queueParentActions(facesContext, regionSite, viewPortContext.getParentActionEvents());

          // The events are cleared after queuing so a later end of the same viewport does not
          // queue them again.
          viewPortContext.clearParentActionEvents();
        }

        // Hook to signal debugger
        ActivityBreakpointFacadeFwk.signalDebugger(viewPortId,
          JSFLifecycle.getPhaseName(JSFLifecycle.JSF_RENDER_RESPONSE_ID));
      }

      // Restore the data that holds state for the bounded binding...
      ViewPortRegionData rd =
        (ViewPortRegionData) DCTaskFlowBinding.popRegionData(notifyCtxManager);

      // The restore runs only if begin made a viewport current. A mismatch between the current
      // viewport and the recorded one is logged as a warning, but the previous viewport is still
      // restored.
      if (rd.isViewPortMadeCurrent() && rd.getViewPortId() != null) {
        if (!rd.getViewPortId().equals(viewPortId))
          LOG.warning("UNMATCHED_STATE_ON_STACK",
                      new String[] { viewPortId, rd.getViewPortId() });

        controllerContext.setCurrentViewPort(rd.getPreviousViewPortId());
        endBackingBeanScope();
        if (LOG.isFine())
          LOG.fine("ADFc: Taskflow binding '" + getTaskFlowBinding().getName() +
                   "', viewPortId has been restored to '" +
                   getViewPortIdHierarchy(controllerContext.getCurrentViewPortFwk()) +
                   "'.");
      }


      // restore the previous bindings to the overall binding context
      if (rd.getRegionBinding() != null)
        fixBindingELVariable(facesContext, rd.getRegionBinding());
      tracker.update(this.getTaskFlowBinding().getName());

      if (LOG.isFine())
        LOG.fine("ADFc: completed doProcessEndRegion for taskflow binding '" +
                 getTaskFlowBinding().getName() + "'.");
      
      timer.stop();
    }
    finally {
      timer.cleanup();
    }
  }
  
/**
 * Queue parent action events that were collected by the sub page when it was ended
 *
 * @param facesContext
 * @param regionSite
 * @param parentActionEvents
 */
  protected abstract void queueParentActions(FacesContext facesContext, RegionSite regionSite, List<ParentActionEvent> parentActionEvents);

  /**
   * Return true if this model's viewport is the current viewport.
   *
   * @return True if this model represents current region.
   */
  public boolean isCurrent() {
    verifyState();

    ControllerContextFwk ctx =
      ControllerContextFwk.getInstanceFwk();

    // Returns false while this model has no viewport id, for example before creation, during
    // creation or after a failed creation.
    String currentViewPortId = ctx.getCurrentViewPortFwk().getViewPortId();
    String myViewPortId = getViewPortId();

    return ( (myViewPortId == null) ? false :
            (myViewPortId.equals(currentViewPortId)));
  }

  /**
   * Release this region through its task flow binding.
   *
   * @param context
   */
  public void release(FacesContext context) {
    DCTaskFlowBinding binding = getTaskFlowBinding();
    // The binding decides how to release its region model; releaseInternal below performs the
    // viewport release itself.
    binding.releaseRegionModel();
  }

  /**
   * Releases the viewport of this region model.
   */
  public void releaseInternal(FacesContext context) {
    // A model released through this path is treated as not current, so the binding's backing bean
    // scope is opened around the viewport release.
    releaseInternal(context, false);
  }

  /**
   * This method actually releases the viewport. When the viewport is
   * current (isCurrent is true), the backing bean scope is not
   * begun and ended around the release.
   *
   * @param context
   * @param isCurrent
   */
  private void releaseInternal(FacesContext context, boolean isCurrent) {
    
    if (LOG.isFinest())
      LOG.finest(String.format("ADFc: releaseInternal RegionModel: binding='%s'; isCurrent='%s'", 
                               mBinding.getFullName(), Boolean.valueOf(isCurrent)));

    try {
      verifyState();

      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();

      // The client id is the binding's full name, the same key under which
      // createRegionViewPortContext registered the child viewport.
      ViewPortContextFwk viewPortContext =
        controllerContext.getViewPortByClientId(getClientId());

      if (viewPortContext != null) {

        try {
          // When the viewport is already current, its scope is already open from
          // doProcessBeginRegion, so it is not begun and ended a second time.
          if (!isCurrent) {
            beginBackingBeanScope();
          }
          controllerContext.releaseViewPort(viewPortContext.getViewPortId());
        }
        finally {
          if (!isCurrent) {
            endBackingBeanScope();
          }
        }
      }

      RegionModelListener listener = getRegionModelListener();

      // tell our region component that the model has been released
      if (listener != null)
        listener.modelReleased(context);
    }
    finally {
      // The flag is set in finally, so a release that throws still leaves the model released and
      // later calls still fail in verifyState.
      mReleased = true;
    }
  }

  /**
   * Verify that this region model has not been released yet.
   */
  private void verifyState() {
    // Every public accessor that calls this fails fast after release and reports an incident
    // before throwing.
    if (mReleased) {
      IllegalStateException exp =
        new IllegalStateException("Attempt to access an already released region model.");
      LogUtils.reportIncident(LOG, exp);
      throw exp;
    }
  }

  public boolean isInitializingDoNotRefresh() {
    verifyState();

    return mCreatingViewPort;
  }

  public String getClientId() {
    verifyState();

    return mTaskFlowBindingFullName;
  }


  public Collection<String> getAllClientIds() {
    verifyState();
  
    // Holds this region's own client id plus those of the child viewports under its viewport; the
    // set drops duplicates.
    Set<String> result = new HashSet<String>();
    result.add(getClientId());
    
    ControllerContextFwk controllerContext =
      ControllerContextFwk.getInstanceFwk();

    ViewPortContextFwk viewPortContext =
      controllerContext.getViewPortByClientId(getClientId());

    if (viewPortContext != null) {
      result.addAll(viewPortContext.getChildViewPortClientIds());
    }
    return result;

  }

  public void refresh(FacesContext context) {
    verifyState();

    if ((!mRegionIsEmpty) &&
        !ControllerContextFwk.getInstanceFwk().isSessionInvalidatedDuringRequest() &&
        isActive()) {

      DCTaskFlowBinding binding = getTaskFlowBinding();

      // While this viewport is current, it is released and rebuilt in place so rendering continues
      // with a fresh viewport. Otherwise the binding does a full recursive release and the
      // viewport is created again on the next lookup.
      if (isCurrent()) {
        binding.cleanupBeforeRelease();
        
        releaseInternal(context, true);
        // releaseInternal has just set mReleased, so it is cleared to keep the model usable.
        // mViewPortCreated is reset so getViewPortId and getViewPort treat the new viewport as not
        // yet created until createRegionViewPortContext sets it again.
        mReleased = false;
        mViewPortCreated = false;

        createRegionViewPortContext();
      } else {
        binding.releaseFullRecursive();
      }
    }

  }

  public String getViewId(FacesContext context) {
    verifyState();

    if (!mRegionIsEmpty &&!ControllerContextFwk.getInstanceFwk() 
      .isSessionInvalidatedDuringRequest() &&
        isActive()) {
      String viewId = "";
      // getViewPort may create the viewport on first use. If it still yields none, the view id
      // comes from RegionUtils.getViewId.
      ViewPortContextFwk thisVP = getViewPort();

      // Without a viewport fall back to the default region view id
      if (thisVP != null) {
        viewId = thisVP.getViewId();
      } else {
        viewId = RegionUtils.getViewId();
      }
      return viewId;
    }
    return null;
  }


  /**
   * Return handle of the current view rendered by the current viewport
   * @param context FacesContext
   * @return a handle for the current view
   */
  public Serializable getViewHandle(FacesContext context) {
    // Reads the current viewport rather than this model's own viewport, so the handle refers to
    // this region only between begin and end.
    ControllerContextFwk controllerContext =
      ControllerContextFwk.getInstanceFwk();

    ViewPortContextFwk viewPortContext =
      controllerContext.getCurrentViewPortFwk();
    return viewPortContext.getCurrentViewInstance();
  }

  public String getViewPortId() {
    verifyState();

    String id = null;

    // Because mViewPortCreated must be true here, getViewPort only looks up the viewport and never
    // creates one from this method.
    if (mViewPortCreated && !mCreatingViewPort && (mFailedTaskFlowId == null)) {
      ViewPortContextFwk viewPort = getViewPort();
      if (viewPort != null)
        id = viewPort.getViewPortId();
    }

    return id;
  }

  /**
   * Looks up the viewport under this model's client id and creates it only on the first reference,
   * when no creation has been attempted and none is running.
   */
  private ViewPortContextFwk getViewPort() {
    Timer timer = LogUtils.getTimer(ControllerTimerDef.REGION_GET_VIEWPORT);
    try {
      timer.start();
      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();

      // See if we already have one
      ViewPortContextFwk childViewPortContext =
        controllerContext.getViewPortByClientId(getClientId());

      // If this is first reference to viewport on the page - create it.
      if ((childViewPortContext == null) && !mViewPortCreated &&
          !mCreatingViewPort) {

        childViewPortContext = createRegionViewPortContext();
      }
      timer.stop();
      return childViewPortContext;
    } finally {
      timer.cleanup();
    }
  }

  /**
   * Do the work of creating a viewport context for this bound task flow.
   */
  protected ViewPortContextFwk createRegionViewPortContext() {

    // Picks a task flow the user may view, trying the configured fallback when needed, and creates
    // a child viewport for it under this client id. The viewport gets a navigation listener that
    // cleans up or dirties the region. Returns null when the binding is inactive, when creation is
    // already running, when no viewable task flow remains, or when the same task flow failed
    // before.
    ViewPortContextFwk childViewPortContext = null;

    if (isActive() && !mCreatingViewPort) {

      mCreatingViewPort = true;
      TaskFlowId taskFlowId = getTaskFlowId();

      // If initial task flow cannot be viewed, fall back to configured
      // task flow, if any.
      TaskFlowId initialTaskFlowId = taskFlowId;
      // If the parent is not viewable, no task flow is used and the region stays empty.
      if (getTaskFlowBinding().isParentViewable()) {

        // The taskflow used may be switched to the fallback taskflow if it fails
        // permission checks.
        while (taskFlowId != null) {
          // Example: task flow A fails the check and fallback F is configured. The loop moves to F
          // and applies default security. On the next pass, F either passes and is used, or equals
          // the fallback and becomes null. With no fallback configured, A.equals(null) is false,
          // so taskFlowId becomes null and the loop ends.
          if (getTaskFlowBinding().isViewableInternal(taskFlowId)) {
            if (LOG.isFine()) LOG.fine(String.format("ADFc: Taskflow binding '%s', TaskFlowId '%s', creating viewport.", getTaskFlowBinding().getName(), taskFlowId));
            break;
          }

          TaskFlowId fallBackTaskFlowId = getFallBackTaskFlowId();
          if (taskFlowId.equals(fallBackTaskFlowId)) {
            if (LOG.isFine()) LOG.fine(String.format("ADFc: Taskflow binding '%s', fallback taskflow failed permission check.  Viewport Empty", getTaskFlowBinding().getName()));
            taskFlowId = null;
            break;
          }

          if (LOG.isFine()) LOG.fine(String.format("ADFc: Taskflow binding '%s', TaskFlowId '%s' failed permission check. Trying fallback taskflow", getTaskFlowBinding().getName(), taskFlowId));
          taskFlowId = fallBackTaskFlowId;
          
          // getFallBackTaskFlowId() returns either null or a valid taskflowId object.
          // The while loop ends once no fallback is left or the fallback itself fails.
          if (LOG.isFine()) LOG.fine(String.format("ADFc: Taskflow binding '%s', Using fallback taskflow %s", getTaskFlowBinding().getName(), taskFlowId));
          getTaskFlowBinding().setDefaultSecurity();
        }
      } else {
        taskFlowId = null;
      }

      // A task flow that threw before is not retried; only mCreatingViewPort is reset, and
      // mViewPortCreated keeps its value. A different id clears the failure record and creation is
      // attempted.
      if (getFailedTaskFlowId() != null) {
        if (getFailedTaskFlowId().equals(taskFlowId)) {
          // Creating this task flow already failed; do not try again.
          mCreatingViewPort = false;
          return null;
        } else  {
          setFailedTaskFlowId(null);
        }
      }

      TimedEvent te =
        LogUtils.createTimedEvent(TimedEventKey.CREATE_REGION_VIEWPORT, LOG);

      ViewPortRegionData rd = null;
      try {
        // With no task flow, nothing is created. The finally block still sets mViewPortCreated, so
        // getViewPort will not try again for this model.
        if (taskFlowId != null) {
          if (te.isEnabled()) {
            te.addContext(taskFlowId);
          }
          te.start();

          // The initial conditions keep the task flow id chosen before any fallback, not the
          // fallback actually used.
          TaskFlowRegionInitialConditions initConditions =
              new TaskFlowRegionInitialConditions(initialTaskFlowId,
              null, //initialInputParams,
              null, //currentInputParams,
              getTaskFlowBinding());
          setInitialConditions(initConditions);

          Map<String,Object> inParams = getInputParameterValues();
          
          // Bindings with the ifNeeded refresh flag that have input parameters get their
          // initial conditions rebuilt with those parameters here.
          if ( (inParams != null) && ((DCTaskFlowBindingDef)getTaskFlowBinding().getDef()).getRefreshFlag() == DCTaskFlowBindingDef.RC_IFNEEDED) {
              initConditions =
                new TaskFlowRegionInitialConditions(initialTaskFlowId, 
                                                    inParams, 
                                                    null, 
                                                    getTaskFlowBinding());
              setInitialConditions(initConditions);
          }

          try {
            if (LOG.isFine()) LOG.fine(String.format("ADFc: Taskflow binding '%s', creating new viewportcontext for TaskFlowId '%s'.", getTaskFlowBinding().getName(), taskFlowId));
            
            // The binding's backing bean scope is open only while the viewport is being built and
            // is ended in finally.
            beginBackingBeanScope();
            ControllerContextFwk controllerContext =
              ControllerContextFwk.getInstanceFwk();

            // Expects the ViewPortRegionData pushed by doProcessBeginRegion on top of the stack.
            // Its notify flag decides whether this code pushes the context change itself.
            rd = (ViewPortRegionData) DCTaskFlowBinding.peekRegionData();
            RequestContext afContext = RequestContext.getCurrentInstance();
            ComponentContextManager contextManager =
              afContext.getComponentContextManager();
            try {
              if (!rd.isNotifyContextManager())
                contextManager.pushChange(rd.getContextChange());
              childViewPortContext =
                  controllerContext.createChildViewPort(getClientId(),
                                                        taskFlowId,
                                                        inParams,
                                                        rd);
            }
            finally {
              if (!rd.isNotifyContextManager())
                contextManager.popChange();
            }
            if (LOG.isFine()) LOG.fine(String.format("ADFc: Taskflow binding '%s', TaskFlowId '%s' has viewPortId '%s'.", getTaskFlowBinding().getName(), taskFlowId, childViewPortContext.getViewPortId()));
           
          } finally {
            endBackingBeanScope();

          }

          // Token validation on the binding is switched on once a viewport has been created.
          if (!getTaskFlowBinding().isTokenValidationEnabled()) {
            getTaskFlowBinding().setEnableTokenValidation(true);
          }
          
          // The listener holds only the viewport id and the binding name, and looks both up again
          // when it is notified.
          ViewPortNavigationListener exitListener =
            new ViewPortNavigationListener(childViewPortContext.getViewPortId(),
                                           getClientId());
          childViewPortContext.addNavigationListener(exitListener);
        }

      } catch (RuntimeException exp) {
        // Clearing the flag makes the matching doProcessEndRegion skip restoring a viewport and
        // ending a scope for this region data.
        if (rd != null )
          rd.setViewPortMadeCurrent(false);

        // Recording the id makes the next attempt for the same task flow return null instead of
        // retrying. The binding containers are released and the exception is reported and
        // rethrown.
        setFailedTaskFlowId(taskFlowId);
        getTaskFlowBinding().releaseBindingContainers();

        LogUtils.reportIncident(LOG, exp);
        throw exp;
      } finally {
        // Runs on success, on an empty result and on failure, so the re-entrancy guard is always
        // cleared and creation counts as attempted.
        mCreatingViewPort = false;

        mViewPortCreated = true;
        te.stop();

      }
    }

    return childViewPortContext;
  }

  public Set<String> getCapabilities() {
    verifyState();

    // Returns the keys of the viewport's action-case map. The set is empty when the region is
    // empty, the session was invalidated, the binding is inactive, or no viewport id exists.
    if ((!mRegionIsEmpty) && !ControllerContextFwk.getInstanceFwk() 
      .isSessionInvalidatedDuringRequest() &&
        isActive()) {
      String viewPortId = getViewPortId();

      if (viewPortId != null) {
        ViewPortContextFwk vpc =
          ControllerContextFwk.getInstanceFwk()
          .getViewPortFwk(viewPortId);

        if (vpc != null)
          return vpc.getActionCases().keySet();
      }
      return Collections.emptySet();
    }

    return Collections.emptySet();

  }

  @SuppressWarnings("unchecked")
  public List<RegionAction> getActions() {
    // Builds one action per action case of this region's viewport, pairing the case's from-outcome
    // with its display name. The conditions for an empty list match those of getCapabilities.
    if ((!mRegionIsEmpty) && !ControllerContextFwk.getInstanceFwk() 
      .isSessionInvalidatedDuringRequest() &&
         isActive()) {
      String viewPortId = getViewPortId();

      if (viewPortId != null) {
        ViewPortContextFwk vpc =
          ControllerContextFwk.getInstanceFwk()
          .getViewPortFwk(viewPortId);

        if (vpc != null) {
          Collection<ControlFlowCase> cases =
            vpc.getActionCases().values();
          List<RegionAction> actions = new ArrayList<RegionAction>(cases.size());
          ELInterface el = ELInterface.getInstance();
          for (ControlFlowCase c : cases) {
            String displayName = c.getDisplayName();
            // A display name that is an EL expression is evaluated. Any non-String result,
            // including null, throws ControllerException. A null display name is passed through
            // unchanged.
            if (displayName != null && el.isExpression(displayName)) {
              Timer timer =
                LogUtils.getTimer(ControllerTimerDef.REGION_ACTION_EL);

              String msg = null;
              // The parsing-context message is built only when finest logging is on.
              if (LOG.isFinest()) {
                StringBuilder sb =
                  new StringBuilder("display name in control flow case defined in ");
                sb.append(c.getParsingContext().toString());
                msg = sb.toString();
              }
              Object value = el.getExpression(displayName, msg, timer);
              if (!(value instanceof String)) {
                throw new ControllerException(ExceptionKey.NON_STRING_DISPLAY_NAME, null,
                  new Object[] {displayName});
              }
              displayName = (String) value;
            }
            RegionAction ra = new TaskFlowRegionAction(c.getFromOutcome(),
                                                       displayName);
            actions.add(ra);
          }
          return actions;
        }
      }
      return Collections.emptyList();
    }
    return Collections.emptyList();
  }

  /**
   * Holds an outcome and display name; both are fixed at construction.
   */
  private static class TaskFlowRegionAction extends RegionAction {
    private String mOutcome;
    private String mDisplayName;

    public TaskFlowRegionAction(String outcome, String displayName) {
      mOutcome = outcome;
      mDisplayName = displayName;
    }

    public String getOutcome() {
      return mOutcome;
    }

    public String getDisplayName() {
      return mDisplayName;
    }
  }

  /**
   * Returns the task flow binding, looking it up by its full name if needed.
   *
   * @return The task flow binding of this region model.
   */
  final protected DCTaskFlowBinding getTaskFlowBinding() {
    // Looks the binding up again by full name after it was lost to serialization or cleared. It
    // throws ControllerException, after reporting an incident, when no binding with that name
    // exists.
    if (mBinding == null) {
      mBinding = RegionUtils.getTaskFlowBindingFromName(mTaskFlowBindingFullName);

      if (mBinding == null) {
        ControllerException exp =
          new ControllerException(ExceptionKey.CANNOT_FIND_TASK_FLOW_BINDING, null,
            new Object[] {
            mTaskFlowBindingFullName});
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }
    return mBinding;
  }

  public void setTaskFlowBinding(DCTaskFlowBinding binding) {
    mBinding = binding;

    // The binding's event dispatcher must be a TaskFlowEventDispatcherImpl; it receives dispatch
    // logic bound to the new binding. A null binding is stored as is and forces a new lookup on
    // the next getTaskFlowBinding.
    if (binding != null) {
      TaskFlowEventDispatcherImpl dispatcher =
          (TaskFlowEventDispatcherImpl) mBinding.getEventDispatcher();
      dispatcher.setDispatchLogic(new TaskFlowEventDispatcherImpl.TaskFlowEventDispatcherLogic(mBinding));
    }
  }

  public boolean isEmptyRegion() {
    verifyState();

    // Reflects the most recent doProcessBeginRegion, not a fresh check.
    return mRegionIsEmpty;
  }

  public boolean isDataDirty() {
    verifyState();

    boolean result = false;
    ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
    ViewPortContextFwk viewPort = controllerContext.getViewPortByClientId(getClientId());
    // With no viewport registered under this client id, the data is reported as not dirty.
    if ( viewPort == null ) {
      if ( LOG.isFine() )
        LOG.fine(String.format("ADFc: viewPort is null. clientId='%s'; mViewPortCreated='%s'; mCreatingViewPort='%s'", 
                               getClientId(), Boolean.valueOf(mViewPortCreated), Boolean.valueOf(mCreatingViewPort)));
    } else {
      result = viewPort.isDataDirty();
    }
    return result;
  }

  public void dirtyRegion() {
    verifyState();
    
    markRegionDirty();
  }
  
  /**
   * Checks whether the region component of this model is present in the view tree.
   * Without a region component client id, or with more than one, the region counts as present.
   * @return true if the region component is present
   */
  public boolean isUIComponentPresent() {
    boolean found = true;
    FacesContext fc = FacesContext.getCurrentInstance();
    Set<String> clientIds = getRegionComponentClientIds();
    // With no client id, found stays true; with exactly one, the view tree decides; with several,
    // a warning is logged and found stays true.
    if (clientIds.size() == 0) {
      if (LOG.isFinest()) LOG.finest(String.format("ADFc: region '%s' has no clientId to check for presence in view tree", getTaskFlowBinding().getDef().getName()));
    } else if (clientIds.size() == 1) {
      Iterator<String> iter = clientIds.iterator();
      String id = iter.next();
      found = isComponentPresent(fc, id); 
      if (found) {
        if (LOG.isFinest()) LOG.finest(String.format("ADFc: region '%s' found in view tree", id));
      } else {
        if (LOG.isFine()) LOG.fine(String.format("ADFc: region '%s' NOT found in view tree - region will not refresh.", id));
      }
    } else {
      String[] params = {getTaskFlowBinding().getDef().getName()};
      LOG.warning("CANNOT_CHECK_VIEW_PRUNING", params);
    }
    return found;
  }

  private RegionBinding fixBindingELVariable(FacesContext fc,
                                             RegionBinding bindings) {
    // Writes the given bindings into the request map's bindings variable. The returned value is
    // what doProcessBeginRegion keeps as the bindings to restore.
    return RegionUtils.setBindingELVariable(fc.getExternalContext()
                                            .getRequestMap(), bindings);
  }

  protected boolean isActive() {
    return getTaskFlowBinding().isActive();
  }

  public boolean isReleased() {
    // Unlike most accessors, this skips verifyState, so it can be asked after release.
    return mReleased;
  }

  protected void setFailedTaskFlowId(TaskFlowId taskFlowId) {
    mFailedTaskFlowId = taskFlowId;
  }

  protected TaskFlowId getFailedTaskFlowId() {
    return mFailedTaskFlowId;
  }


  /**
   * Gets the DCTaskFlowBinding on top of the region data stack, if it matches
   * both the given full name and the given parent viewport id.
   *
   * @param parentViewPortId the id of the parent viewport
   * @param fullName the fullname of the taskflow binding to get
   * @return null if fullname is null or if the top of the stack does not match,
   * otherwise the DCTaskFlowBinding on top of the stack.
   */
  public static DCTaskFlowBinding getCurrentTaskFlowBinding(String parentViewPortId, String fullName) {
    if (fullName == null)
      return null;

    DCTaskFlowBinding.RegionData rd = DCTaskFlowBinding.peekRegionData();
    // instanceof is also false for null, so only region data pushed by this class can match.
    if (rd != null && rd instanceof ViewPortRegionData) {
      DCTaskFlowBinding taskFlowBinding = rd.getTaskFlowBinding();
      ViewPortRegionData vprd = (ViewPortRegionData)rd;
      // A match needs the same binding full name and the same parent viewport; region data with no
      // previous viewport id never matches.
      if (taskFlowBinding != null && taskFlowBinding.getFullName().equals(fullName) &&
          vprd.getPreviousViewPortId() != null && vprd.getPreviousViewPortId().equals(parentViewPortId))
        return taskFlowBinding;
    }
    return null;
  }

  /**
   * Walks from the given viewport up to the root, prefixing each id with a colon. For a viewport
   * vp2 whose parent is vp1, the result is ":vp1:vp2"; a null argument gives an empty string.
   */
  private String getViewPortIdHierarchy(ViewPortContextFwk vpCtx) {
    StringBuffer buf = new StringBuffer();

    for (ViewPortContextFwk ctx = vpCtx; ctx != null; ctx = ctx.getParentViewPort()) {
      buf.insert(0, ctx.getViewPortId());
      buf.insert(0, ":");
    }

    return buf.toString();
  }

  /**
   * Caches the container per viewport for the current request. The cache is reused while the
   * viewport still shows the same view instance and the container is neither released nor built
   * from an updated definition; otherwise the container is fetched again and stored. Example:
   * after navigation the view instance differs, so both the instance and the container are
   * replaced.
   */
  public DCBindingContainer getCurrentBindingContainer() {
    // The binding container is cached per viewport for the request and
    // looked up again if the view instance changed or the cached one is stale.
    ViewPortContextFwk viewPort =
      ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk();
    // The assert is checked only when assertions are enabled; without them, a null viewport fails
    // on the next line.
    assert(viewPort != null);
    RegionRequestData regionData = getRegionRequestData(viewPort.getViewPortId());
    ViewInstanceFwk viewInstance = viewPort.getCurrentViewInstance();
    DCBindingContainer bindingContainer = null;
    if (viewInstance != null && viewInstance.equals(regionData.getViewInstance())) {
      bindingContainer = regionData.getBindingContainer();
      if (bindingContainer != null && (bindingContainer.isReleased() ||
                                       bindingContainer.hasDefinitionBeenUpdated())) {
        bindingContainer = RegionUtils.getCurrentBindingContainer(getTaskFlowBinding());
        regionData.setBindingContainer(bindingContainer);
      }
    } else {
      bindingContainer = RegionUtils.getCurrentBindingContainer(getTaskFlowBinding());
      regionData.setViewInstance(viewInstance);
      regionData.setBindingContainer(bindingContainer);
    }
    return bindingContainer;
  }

  /**
   * Per-viewport cache entry that lives only for the request, holding the view instance and the
   * binding container last resolved for it.
   */
  private static class RegionRequestData {
    private ViewInstanceFwk mViewInstance;
    private DCBindingContainer mBindingContainer;

    public RegionRequestData() {
    }

    public void setViewInstance(ViewInstanceFwk currentViewInstance) {
      mViewInstance = currentViewInstance;
    }

    public ViewInstanceFwk getViewInstance() {
      return mViewInstance;
    }

    public void setBindingContainer(DCBindingContainer currentBindingContainer) {
      mBindingContainer = currentBindingContainer;
    }

    public DCBindingContainer getBindingContainer() {
      return mBindingContainer;
    }

  }

  /**
   * Both the map and its entries are created on first use in the request scope, so each request
   * starts with an empty cache keyed by viewport id.
   */
  private RegionRequestData getRegionRequestData(String viewportId) {
    ADFContext afc = ADFContext.findCurrent();
    Map requestScope = afc.getRequestScope();
    Map<String,RegionRequestData> dataMap =
      (Map)requestScope.get("oracle.adf.controller.regionRequestData");
    if (dataMap == null) {
      dataMap = new HashMap();
      requestScope.put("oracle.adf.controller.regionRequestData", dataMap);
    }
    RegionRequestData data = dataMap.get(viewportId);
    if (data == null) {
      data = new RegionRequestData();
      dataMap.put(viewportId, data);
    }
    return data;
  }


  /**
   * Opens the scope under the binding's full name. Every call must be matched by
   * endBackingBeanScope, which takes no name.
   */
  public void beginBackingBeanScope() {
    ControllerContextFwk controllerContext =
      ControllerContextFwk.getInstanceFwk();
    controllerContext.getBackingBeanScopeProvider()
      .begin(getTaskFlowBinding().getFullName());
  }

  public void endBackingBeanScope() {
    ControllerContextFwk controllerContext =
      ControllerContextFwk.getInstanceFwk();
    controllerContext.getBackingBeanScopeProvider().end();
  }

  /**
   * Starts the PROCESS_REGION event that logEnd stops. Region details are attached only when the
   * event is enabled, to avoid the lookup cost otherwise.
   */
  private void logBegin() {
    Timer timer =
      LogUtils.getTimer(ControllerTimerDef.REGION_BEGIN,
                        new String[] { getTaskFlowBinding().getName()
      });
    TimedEvent event =
        LogUtils.createTimedEvent(TimedEventKey.PROCESS_REGION, LOG, timer, new Object[0]);

    if (event.isEnabled()) {
      DCTaskFlowBinding taskFlowBinding = getTaskFlowBinding();
      RegionUtils.addRegionContextToTimedEvent(event, taskFlowBinding);
    }

    event.start();
  }

  private void logEnd() {
    LogUtils.stopCurrentEvent(TimedEventKey.PROCESS_REGION);
  }


  /**
   * Context change object that encloses all logic to manage a bounded task
   * flow region.
   */
  private static class ViewPortRegionContextChange
          extends TaskFlowBindingContextChange {
    /**
     * Starts active because it is created while its region is being begun. Suspend and resume must
     * alternate; calling either twice in a row reports an incident and throws
     * IllegalStateException.
     */
    private TaskFlowRegionModelViewPort mRegionModel;
    private boolean mActive = true;

    ViewPortRegionContextChange(TaskFlowRegionModelViewPort regionModel) {
      mRegionModel = regionModel;
    }

 /**
   * Ends the region processing while the context is suspended.
   * <p>
   * Note: there is no #begin method; the context change manager pairs
   * suspend and resume calls in a LIFO manner.
   *
   * @param context the relevant JSF context.
   */
    public void suspend(FacesContext context) {
    
      if (mActive) {
        if ( LOG.isFine() )
          LOG.fine("ADFc: suspending context for taskflow binding '" + mRegionModel.getTaskFlowBinding().getName() + "'.");
        // The null region site keeps parent action events for the real end of the region, and
        // false tells popRegionData not to notify the context manager.
        mRegionModel.doProcessEndRegion(context, null, false);
        mActive = false;
      } else {
        String msg =
          AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_ALREADY_SUSPENDED");
        IllegalStateException exp = new IllegalStateException(msg);

        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }

    public void resume(FacesContext context) {
      if (!mActive) {
        if ( LOG.isFine() )
          LOG.fine("ADFc: resuming context for taskflow binding '" + mRegionModel.getTaskFlowBinding().getName() + "'.");
        // Begins the region again with the notify flag false, so the data it pushes does not
        // notify the context manager.
        mRegionModel.doProcessBeginRegion(context, false);
        mActive = true;
      } else {
        String msg =
          AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_NOT_SUSPENDED");
        IllegalStateException exp = new IllegalStateException(msg);
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }

  }


  /**
   * Navigation listener on the child viewport. Cleans up the task flow binding
   * when the viewport becomes empty and dirties the region when the view did not change.
   */
  static class ViewPortNavigationListener implements NavigationListener {
    /**
     * Keeps only the viewport id and the binding name, not object references, and resolves both on
     * each notification.
     */
    private static final long serialVersionUID = 2L;
    private String mChildViewPortId;
    private String mTaskFlowBindingFullName;

    public ViewPortNavigationListener(String childViewPortId, String fullName) {
      mChildViewPortId = childViewPortId;
      mTaskFlowBindingFullName = fullName;
    }

    public void notify(NavigationEvent event) {
      
      // A null new view with an empty child viewport means the flow left its views, so the binding
      // is cleaned up before release. Navigating to the same view activity as before only marks
      // the region dirty.
      ActivityId newViewActivityId = event.getNewViewActivityId();
      ActivityId prevViewActivityId = event.getPreviousViewActivityId();
      
      // No new view: clean up the binding if the viewport is now empty.
      if (newViewActivityId == null) {
        ControllerContextFwk controllerContext =
          ControllerContextFwk.getInstanceFwk();
        ViewPortContextFwk childViewPortContext =
          controllerContext.getViewPortFwk(mChildViewPortId);

        if (childViewPortContext != null && childViewPortContext.isEmpty()) {

          DCTaskFlowBinding taskFlowBinding =
            RegionUtils.getTaskFlowBindingFromName(mTaskFlowBindingFullName);

          // The binding may already be gone, in which case nothing is done.
          if (taskFlowBinding != null) 
            taskFlowBinding.cleanupBeforeRelease();
        }
      }
      // The new view is the same as the previous one: dirty the region.
      else if (prevViewActivityId != null &&
               newViewActivityId.equals(prevViewActivityId)) {
        DCTaskFlowBinding taskFlowBinding =
          RegionUtils.getTaskFlowBindingFromName(mTaskFlowBindingFullName);
        if (taskFlowBinding != null)
          taskFlowBinding.getRegionModel().dirtyRegion();
      }
      
    }
  }
  

  private void setInitialConditions(TaskFlowRegionInitialConditions conditions) {
    mInitialConditions = conditions;
  }

  /**
   * Holds the conditions from the last viewport creation, or the all-null ones from the
   * constructor if no viewport has been created yet.
   */
  public TaskFlowRegionInitialConditions getInitialConditions() {
    return mInitialConditions;
  } 
  
  public RegionModelListener getRegionModelListener() {
    return super.getRegionModelListener();
  }
  
  private TaskFlowId getFallBackTaskFlowId() {
      TaskFlowId fallbackId = null;
      // Returns null when the unauthorized-region task flow property is not set; otherwise it
      // parses the configured value into a TaskFlowId.
      String fallback = ControllerConfig.getCurrentProperty(ControllerProperty.UNAUTHORIZED_REGION_TASKFLOW);
      if (fallback != null) {
          fallbackId = TaskFlowId.parse(fallback);
      }

      return fallbackId;
  }

  private Map<String, Boolean> getMultipleComponentReportedMap(FacesContext facesContext) {
    Map<String, Object> requestMap = facesContext.getExternalContext().getRequestMap();
    // The map lives in the request map, so each binding name is reported at most once per request.
    Map<String, Boolean> multiComponentReportMap =
      (Map<String, Boolean>) requestMap.get("oracle.adf.controller.DupComponentsReported");
    if (multiComponentReportMap == null) {
      multiComponentReportMap = new HashMap<String, Boolean>();
      requestMap.put("oracle.adf.controller.DupComponentsReported", multiComponentReportMap);
    }
    return multiComponentReportMap;
  }

  private void checkForMultipleComponents(FacesContext facesContext) {
    // Report once per request if more than one region component uses this task flow binding
    ControllerContextFwk controllerContext =
      ControllerContextFwk.getInstanceFwk();
    // Checked only in render response after prepare render, when the region component client ids
    // are known.
    if ((controllerContext.isRenderResponsePhase()) &&
        (controllerContext.isPrepareRenderCompleted()))
    {
      Set<String> clientIds = getRegionComponentClientIds();
      if (clientIds.size() > 1) {
        Map<String, Boolean> reportMap = getMultipleComponentReportedMap(facesContext);
        Boolean reported = reportMap.get(getTaskFlowBinding().getFullName());
        if (reported == null) {
          String[] params = new String[3];
          ViewPortContextFwk viewPort = controllerContext.getCurrentViewPortFwk();
          params[0] = viewPort.getPhysicalURI(viewPort.getViewId());
          params[1] = this.getTaskFlowBinding().getDef().getName();
          params[2] = "";
          // Joins the client ids with a leading space each, for example " r1 r2"; the order
          // follows the set's iteration order.
          for (String clientId : clientIds) {
            params[2] += " " + clientId;
          }
          LOG.config("TaskFlowRegionModelViewPort", "checkForMultipleComponents",
                     "MULTIPLE_TASK_FLOW_BINDING_USE", params);
          // Marks this binding as reported so later regions in the same request do not log it
          // again.
          reportMap.put(getTaskFlowBinding().getFullName(), true);
        }
      }
    }
  }

}
