/*
 * Implements a binding container for a task flow region, whose state survives across binding
 * instances. It keeps a small state object in the controller context's binding state map, keyed by
 * the binding's full name, and fetches it lazily through initialize(). On first use it builds one
 * of three region model kinds (remote consumer, remote producer or local) and registers a listener
 * on the parent viewport that tears the binding down when that viewport leaves the containing
 * view. Activation is immediate, deferred or conditional on an expression. A request-scoped stack
 * of RegionData records the region being processed, optionally mirrored in the Trinidad component
 * context manager.
 */
package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.NavigationEvent;
import oracle.adf.controller.internal.NavigationListener;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.security.AuthorizationEnforcer;
import oracle.adf.controller.internal.security.OperationType;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.controller.security.AuthorizationException;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.adf.model.binding.DCParameter;
import oracle.adf.model.binding.DCUtil;
import oracle.adf.model.events.EventDispatcher;
import oracle.adf.share.ADFContext;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.adf.share.security.PermissionHolder;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.util.JsfInterface;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.javatools.annotations.Restricted;
import oracle.jbo.common.JboBeanUtils;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.uicli.binding.JUBindingDebugHelper;

import org.apache.myfaces.trinidad.context.ComponentContextChange;
import org.apache.myfaces.trinidad.context.ComponentContextManager;
import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * Implements the binding class used for Task 
 * Flow bindings.  Also serves as the parent of all the bindings in
 * the region.
 *
 */
@Restricted
public class DCTaskFlowBinding
  extends DCBindingContainer 
{
  /**
   * Most log calls below are wrapped in isFine/isFinest checks, so message strings are only built
   * when that level is enabled.
   */
  private static final ADFLogger LOG =
    LogUtils.createADFLogger(DCTaskFlowBinding.class);


  //
  // All DCTaskFlowBinding instances can share a single RegionController
  // instance.  It behaves like a stateless bean.  
  //
  @CodeSharingSafe("MutableStaticField")
  private static final TaskFlowRegionController TASKFLOW_REGION_CONTROLLER =
    new TaskFlowRegionController();

  /**
   * Plain flag exposed through setInPrepareRenderPhase/isInPrepareRenderPhase; release() resets it
   * to false.
   */
  private boolean mInPrepareRenderPhase = false;
  
  /**
   * Key that internalGet maps to getRegionModel() instead of a nested binding lookup.
   */
  private static final String REGION_MODEL_NAME = "regionModel";

  /**
   * Cached reference to the state object stored in the binding state map under getFullName(). It
   * is null until initialize() runs, and release() and releaseBindingState() set it back to null
   * so the next initialize() fetches it from the map again.
   */
  private TaskFlowBindingState mBindingState = null;  

  /**
   * Create an instance of the TaskFlowBinding.
   */
  public DCTaskFlowBinding()
  {
    //  Must use our own (internal fwk) EventDispatcher implementation here
    setEventDispatcher(new TaskFlowEventDispatcherImpl(this));
    
    //  Must use our own EventNameResolver implementation here
    getEventDispatcher().setEventNameResolver(new TaskFlowEventNameResolver(this));
  }


  // ---------------------------------------------------------------------
  // ---- Methods related to initialize, activation, release
  // ---------------------------------------------------------------------

  //
  // First-time initialization of a TaskFlowBinding instance.
  //
  private void initialize()
  {
    //
    // Look up the binding state if we don't hold it yet
    //
    if (mBindingState == null)
    {
      if (LOG.isFinest())
      {
        LOG.finest("ADFc: mBindingState is null");
      }
      // The state may already exist from an earlier binding instance with the same full name and
      // still hold that instance's region model, so the model is pointed back at this instance.
      mBindingState = getBindingState();
      TaskFlowRegionModelBase regionModel = mBindingState.getRegionModel();
      if(regionModel != null)
      {
        regionModel.setTaskFlowBinding(this);
      }
    }

    //
    // See if we still need to instantiate the RegionModel
    //
    if (mBindingState.isInitializationNeeded())
    {
      if (LOG.isFinest())
      {
        LOG.finest("ADFc: initialization needed " + getFullName());
        LogUtils.dumpCallStack(LOG);
      }
      
      // Cleared before the model is built, so a nested call to initialize() during
      // instantiateRegionModel skips this block rather than creating a second model.
      mBindingState.setInitializationNeeded(false);
      DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();
      
      //
      // Create the RegionModel instance
      //        
      TaskFlowRegionModelBase regionModel = instantiateRegionModel(taskFlowDef);
      mBindingState.setRegionModel(regionModel);
      // Only immediate activation happens at creation time; deferred and conditional bindings are
      // activated later through deferredActivate().
      if (DCTaskFlowBindingDef.ActivationType.IMMEDIATE == taskFlowDef.getActivationType())
      {
        activate();
      }
    }
  }


  /**
   * Detaches the region model from this instance but leaves the state entry in the map, so a later
   * instance with the same full name picks up the same state and model in initialize().
   * releaseBindingState() is what removes the entry.
   */
  @Override
  public void release(int flags)
  {
    if (LOG.isFine())
    {
      LOG.fine("ADFc: Release binding " + getFullName());
    }
    if (mBindingState != null)
    {
      TaskFlowRegionModelBase regionModel = mBindingState.getRegionModel();
      if (regionModel != null)
      {
        regionModel.setTaskFlowBinding(null);
      }
    }
    mBindingState = null;
    mInPrepareRenderPhase = false;
    super.release(flags);
  }


  //
  // Create the RegionModel for this binding as well as any related model objects
  //  
  protected TaskFlowRegionModelBase instantiateRegionModel(DCTaskFlowBindingDef taskFlowDef)
  {
    // Picks the model kind in this order: a remote connection name means a remote consumer;
    // otherwise a remote producer request with no enclosing task flow binding means a remote
    // producer; anything else is local. For example, during a producer request a top-level binding
    // gets a producer model and a task flow binding nested inside it gets a local one.
    TaskFlowRegionModelBase model = null;
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: instantiate regionModel " + getFullName());
    }

    try
    {
      // Check to see if we're a remote region consumer.
      // If we are, create the consumer-specific region model
      // class
      String connectionName = 
        RegionUtils.getRemoteConnectionName(this, taskFlowDef);
      if (connectionName != null)
      {
        // A remote consumer may not be built while this request is itself producing a remote
        // region response, so the request fails with a reported incident.
        if (isRemoteProducerRequest())
        {
          ControllerException exp = new ControllerException(ExceptionKey.NESTED_REMOTE_TASK_FLOW_NOT_SUPPORTED);
          LogUtils.reportIncident(LOG, exp);
          throw exp;
        }
        model = new TaskFlowRegionModelRemoteConsumer(this);
        if (LOG.isFinest())
        {
          LOG.finest("ADFc: created TaskFlowRegionModelRemoteConsumer region model");
        }
      }
      // If we are not a remote consumer and we are running in the
      // remote-producer/internal-consumer, create the producer-specific
      // region model class.
      else if (isRemoteProducerRequest() && getParentTaskFlowBinding() == null)
      {
        model = new TaskFlowRegionModelRemoteProducer(this);
        if (LOG.isFinest())
        {
          LOG.finest("ADFc: created TaskFlowRegionModelRemoteProducer region model");
        }
      }
      else
      {
        // We're a regular task flow, create a regular region model
        model = new TaskFlowRegionModelLocal(this);
        if (LOG.isFinest())
        {
          LOG.finest("ADFc: created TaskFlowRegionModelLocal region model");
        }
      }

      // Runs for all three model kinds. The viewport that is current while the model is built is
      // the one that contains this region, so the listener's view activity id is the view holding
      // the binding.
      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();
      ViewPortContextFwk parentViewPortContext =
        controllerContext.getCurrentViewPortFwk();
      ParentViewPortNavigationListener listener =
        new ParentViewPortNavigationListener(parentViewPortContext.getViewActivityId(),
                                             getFullName());
      // The listener's client id is getFullName(), which is how removeParentNavigationListener
      // finds it again.
      parentViewPortContext.addNavigationListener(listener);

    }
    catch(RuntimeException exp)
    {
      //
      // Initialization failed for some reason, so release any binding containers
      // we successfully instantiated during the initialization process
      //
      releaseBindingContainers();

      //
      // Rethrow the exception
      //
      throw exp;
    }

    return model;
  }

  private boolean isRemoteProducerRequest()
  {
    // Any non-null value under this request attribute marks a remote producer request. This needs
    // a current FacesContext.
    Map<String, Object> requestMap = 
      FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
    Object request = requestMap.get("_adfc.remoteRegionResponse");
    return request != null;
  }

  // Returns the parent TaskFlow Binding if this TaskFlowBinding is
  // a child.  Otherwise returns NULL if there is no parent Binding.
  private DCTaskFlowBinding getParentTaskFlowBinding()
  {
    DCTaskFlowBinding parentTfBinding = null;
    // Walks up through region containers and skips containers that are not task flow bindings
    // (such as page containers), so the nearest enclosing task flow binding wins.
    DCBindingContainer parent = getRegionContainer();
    while (parent != null)
    {
      if (parent instanceof DCTaskFlowBinding)
      {
        parentTfBinding = (DCTaskFlowBinding) parent;
        break;
      }
      parent = parent.getRegionContainer();
    }

    return parentTfBinding;
  }

  /**
   * Searches two levels: this binding's region bindings are its page containers, and their region
   * bindings are checked for task flow bindings. Deeper descendants are reached because each
   * child's releaseFullRecursive runs its own releaseChildren. The result is never null, only
   * possibly empty.
   */
  private Collection<DCTaskFlowBinding> getChildTaskFlowBindings()
  {

    List<DCTaskFlowBinding> children = new LinkedList<DCTaskFlowBinding>();

    List<RegionBinding> regionBindings = getRegionBindings();
    if (regionBindings != null)
    {
      for (RegionBinding page : regionBindings)
      {        
        List<RegionBinding> pageRegionBindings = page.getRegionBindings();
        if (pageRegionBindings != null)
        {
          for (RegionBinding child : pageRegionBindings)
          {
            if (child instanceof DCTaskFlowBinding)
            {            
              children.add((DCTaskFlowBinding)child);
            }
          }
        }
      }
    }
    
    return children;
  }
  
  @Override
  protected Object internalGet(String key)
  {
    Object result = null;
    // Resolving this key goes through getRegionModel(), so it can create the region model as a
    // side effect.
    if (REGION_MODEL_NAME.equals(key))
      result = getRegionModel();
    else
      result = super.internalGet(key);
    return result;
  }

  // Determine whether the current user is allowed to
  // access this taskflow if it is protected.
  protected PermissionHolder getGuardingPermission()
  {
    // With no FacesContext there is no guarding permission, and null is returned before any
    // controller context is touched.
    if (!JsfInterface.getInstance().isFacesContextPresent())
    {
      return null;
    }

    // First check if we have an existing viewport for the taskflow.
    // It may exist in the case where an action refreshes a page
    // and as a result we re-execute the PageDef.  Even if the
    // current user no longer has access, we must allow them to
    // continue if they've already started the taskflow.
    ControllerContextFwk controllerContext =
      ControllerContextFwk.getInstanceFwk();
    ViewPortContextFwk childViewPortContext =
      controllerContext.getViewPortByClientId(getFullName());
    TaskFlowId taskFlowId;
    if (childViewPortContext != null)
    {
      taskFlowId = childViewPortContext.getInitialTaskFlowId();
    }
    else
    {
      // With no viewport yet, getTaskFlowId() initializes the binding and reads the id from the
      // region model.
      taskFlowId = getTaskFlowId();
    }
    return AuthorizationEnforcer.getBindingPermission(taskFlowId);
  }
  
  /**
   * Always reports viewable; the authorization-based answer is computed separately by
   * isViewableInternal.
   */
  @Override
  public boolean isViewable() 
  {
    return true;
  }

  @Override
  public void addNestedBindingContainer(DCBindingContainer ctr)
  {
    super.addNestedBindingContainer(ctr);
  }


    /**
     * Caches the result in the viewable flag and only recomputes while it is DEFAULT;
     * setDefaultSecurity() puts it back to DEFAULT. The result is TRUE only when VIEW is
     * authorized and the definition can be loaded. An AuthorizationException while loading gives
     * FALSE, and any other exception propagates with the flag left at DEFAULT.
     */
    public boolean isViewableInternal(TaskFlowId taskFlowId) {

        if(getViewableFlagInternal() == CalculatedViewable.DEFAULT)
        {

            if (LOG.isFine())
            {
                ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
                String currentViewPortId = controllerContext.getCurrentViewPortFwk().getViewPortId();
                LOG.fine(String.format("ADFc: Taskflow Binding '%s', calculating viewable value. TaskFlowId=%s, current viewPortId=%s.", getName(), taskFlowId, currentViewPortId));
            }

            if(AuthorizationEnforcer.isAuthorized(taskFlowId, OperationType.VIEW))
            {
                try {
                    // Make sure the definition can actually be read
                    MetadataService.getInstance().getTaskFlowDefinition(taskFlowId);
                    setViewableFlagInternal(CalculatedViewable.TRUE);
                } catch (AuthorizationException e) {
                    if (LOG.isFine())
                    {
                        LOG.fine(String.format("ADFc: We thought taskflow %s was viewable, but it couldn't be read.", taskFlowId));
                    }
                    setViewableFlagInternal(CalculatedViewable.FALSE);
                }
            }
            else
                setViewableFlagInternal(CalculatedViewable.FALSE);

        }

        if (LOG.isFine())
        {

            ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
            String currentViewPortId = controllerContext.getCurrentViewPortFwk().getViewPortId();
            LOG.fine(String.format("ADFc: Taskflow binding '%s', TaskFlowId '%s', viewPortId '%s', viewable is %s",
                                   getFullName(), taskFlowId, currentViewPortId, getViewableFlagInternal()));
        }

        return getViewableFlagInternal() == CalculatedViewable.TRUE;
    }
  /**
   * Walks the region container chain upward and returns false at the first container that is not
   * viewable. An empty chain gives true, and task flow binding parents always pass because their
   * isViewable() returns true.
   */
  protected boolean isParentViewable()
  {
    DCBindingContainer parent = getRegionContainer();
    boolean viewable = true;
    while (parent != null)
    {
      if (LOG.isFinest())
      {
        LOG.finest(String.format("ADFc: Checking permission on parent '%s'.", parent.getFullName()));
      }
      if(parent.isViewable())
        parent = parent.getRegionContainer();
      else
      {
        if (LOG.isFinest())
          LOG.finest(String.format("ADFc: Taskflow binding '%s'; TaskFlowId '%s': parent container '%s' is not viewable.",
                                    getName(), getTaskFlowId(), parent.getFullName()));
        viewable = false;
        break;
      }
    }

    if (LOG.isFine())
    {
      LOG.fine(String.format("ADFc: Taskflow binding '%s', isParentViewable is %b", getFullName(), viewable));
    }
    return viewable;
  }

  /**
   * The nested finally blocks run the listener removal, state reset and nested container release
   * even when releasing the model throws. getRegionModel() runs initialize(), so mBindingState is
   * set by the time the finally block reads it.
   */
  void releaseRegionModel()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: Release regionModel " + getFullName());
    }

    try
    {
      try
      {
        TaskFlowRegionModelBase regionModel = getRegionModel();
        // The isReleased() check keeps a model that has already been released from being released
        // a second time.
        if (regionModel != null && !regionModel.isReleased())
            regionModel.releaseInternal(FacesContext.getCurrentInstance());
      }
      finally
      {        
        // Looks up the listener on the current viewport, which is expected to be the parent
        // viewport it was added to in instantiateRegionModel.
        removeParentNavigationListener(getFullName());
        mBindingState.setRegionModel(null);
        // Ensure that we are forced to re-initialize 
        // in the event the DCTaskFlowBinding is used again.
        mBindingState.setInitializationNeeded(true);
      }
    }
    finally
    {
      releaseBindingContainers();
    }

  }


  /**
   * Kept only as a wrapper around releaseRegionModel().
   */
  @Deprecated
  public void releaseViewPort()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: Release viewport " + getFullName());
    }

    releaseRegionModel();

  }
  
  
  /**
   * Releases each DCBindingContainer in the region bindings and skips other entries; a null list
   * does nothing. The entries stay in the list.
   */
  void releaseBindingContainers()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: Release bindingContainers " + getFullName());
    }
    
    //  Release all Binding Containers in the region one by one:
    List allBindingContainers = getRegionBindings();
    if (allBindingContainers != null)
    {
      for (Object ctr : allBindingContainers)
      {
        if (ctr instanceof DCBindingContainer)
          ((DCBindingContainer) ctr).release(); 
      }
    }
  }

  /**
   * Removes only the first listener whose client id equals the given full name. The loop stops
   * right after removal, so the collection is not iterated again after it changes.
   */
  private void removeParentNavigationListener(String fullBindingName)
  {
    ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
    ViewPortContextFwk parentViewPort = controllerContext.getCurrentViewPortFwk();
    Collection<NavigationListener> allListeners = parentViewPort.getNavigationListeners();
    for (NavigationListener listener : allListeners)
    {
      if (!(listener instanceof ParentViewPortNavigationListener)) 
        continue;
        
      ParentViewPortNavigationListener parentNavListener = (ParentViewPortNavigationListener)listener;
      if (parentNavListener.getClientId().equals(fullBindingName))
      {
        parentViewPort.removeNavigationListener(listener);
        break;
      }
    }
  }

 
  // ---------------------------------------------------------------------
  // ---- Methods related to the TaskFlowRegionModel
  // ---------------------------------------------------------------------  
  /**
   * Returns the TaskFlowRegionModelBase associated with this TaskFlow
   * binding.
   */
  public TaskFlowRegionModelBase getRegionModel()
  {
    // Always runs initialize() first, so this can create the region model. For a released binding
    // it logs a severe message and the call stack but still returns the stored model.
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: getRegionModel " + getFullName());
    }

    initialize();
            
    if (isReleased())
    {
      LOG.severe("RELEASED_TASKFLOW_BINDING", getName());
      LogUtils.dumpCallStack(LOG);
    }
    return mBindingState.getRegionModel();
  }

  
  /**
   * Unlike getRegionModel(), this never initializes when state is already held, so it can return
   * null for a model not built yet. With no state and create false it returns null without
   * touching the binding state map.
   */
  TaskFlowRegionModelBase getRegionModel(boolean create)
  {
    TaskFlowRegionModelBase model = null;

    if (mBindingState != null)
    {
      if (isReleased())
      {
        LOG.severe("RELEASED_TASKFLOW_BINDING", getName());
        LogUtils.dumpCallStack(LOG);
      }
      model = mBindingState.getRegionModel();
    }
    else if (create)
    {
      initialize();      
      model = mBindingState.getRegionModel();
    }
    return model;
  }

  protected Map<String, Object> getInputParameterValues()
  {
    // Goes through getRegionModel(), so it initializes the binding if needed.
    return getRegionModel().getInputParameterValues();
  }
  
  public void substituteParameterList(ArrayList parameterList)
  {
    // Replaces the inherited parameter list field with the given list.
    mParamsList = parameterList;
  }
  

  // ---------------------------------------------------------------------
  // ---- Methods related to the TaskFlowRegionController
  // ---------------------------------------------------------------------    
  @Override
  public RegionController getRegionController()
  {
    // The timer is stopped only on the normal path, while cleanup always runs in the finally
    // block.
    Timer timer = LogUtils.getTimer(ControllerTimerDef.REGION_GET_CONTROLLER);
    try
    {
      timer.start();
      RegionController regionController = super.getRegionController();
      // With no controller set yet, the shared stateless instance is assigned once and later calls
      // return it from the superclass.
      if (regionController == null)
      {
        regionController = TASKFLOW_REGION_CONTROLLER;
        setRegionController(regionController);
      }
      timer.stop();
      return regionController;
    }
    
    finally
    {
      timer.cleanup();
    }
  }

  public void setDefaultSecurity()
  {
    // Resets the cached viewable result so the next isViewableInternal call computes it again.
    setViewableFlagInternal(CalculatedViewable.DEFAULT);
  }

  @Override
  public void validateToken(String sState) 
  {
    // Inactive bindings skip token validation entirely, including the superclass check.
    if (isActive())
    {
      FacesContext context = FacesContext.getCurrentInstance();
      try
      {
        // Calling beginRegion and endRegion is necessary to ensure
        // the correct region state data is on the region stack 
        // when the validate occurs.  This data will be used if a
        // navigation was detected during the validate in which
        // case we want the navigation to be processed from the location
        // of the event source context.
        getRegionModel().processBeginRegion(context, null);
        super.validateToken(sState);
      }
      finally
      {
        // Runs even if processBeginRegion or the validation throws, so the region stack entry
        // pushed for this region is always popped.
        getRegionModel().processEndRegion(context, null);
      }
    }
  }
  
  public TaskFlowId getTaskFlowId()
  {
    initialize();
    // The id comes from the region model, which getRegionModel() creates if it does not exist yet.
    return getRegionModel().getTaskFlowId();
  }
  


  public boolean isRefreshable() 
  {
    DCTaskFlowBindingDef def = (DCTaskFlowBindingDef) getDef();
    // Delegates to the definition, evaluated against the containing binding container.
    return def.isRefreshable(getBindingContainer());
  }


  /**
   * Checks run in a fixed order and the first hit decides: task flow id change, then remote
   * connection change, then the refresh flag. Under IF_NEEDED each current parameter is compared
   * with the initial one. For example, initial dept=10 and current dept=20 gives true, and null on
   * both sides counts as unchanged. Keys found only in the initial map are not checked.
   */
  public boolean shouldRefreshRegion()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: shouldRefreshRegion " + getFullName());
    }

    // Filled in only when fine logging is enabled (apart from the refreshExpression case) and used
    // only for the final log line.
    String explanation = ""; 

    initialize();
    DCTaskFlowBindingDef def =
      (DCTaskFlowBindingDef)getDef();
      
    boolean retVal = false;
    
    //
    // Get the values used for initialization.  We compare the current values to
    // determine if a new RegionModel is needed
    //
    TaskFlowId initialTaskFlowId = null;
    String initialConnectionName = null;
    Map<String, ? extends Object> initialParamValues = null;

    // With no initial conditions all initial values stay null, so any non-null current task flow
    // id counts as changed.
    TaskFlowRegionInitialConditions initialConditions = 
      getRegionModel().getInitialConditions();

    if (initialConditions != null)
    {
      initialTaskFlowId = initialConditions.getTaskFlowId();
      initialParamValues = initialConditions.getInputParameters();
      initialConnectionName = initialConditions.getConnectionName();
    }
    
    TaskFlowId currentTaskFlowId    = getTaskFlowId(); 
    String currentConnectionName = 
      RegionUtils.getRemoteConnectionName(this, def);

    // True when the ids differ by equals, or when the current id is null and the initial one is
    // not. Both null means unchanged.
    if ((currentTaskFlowId == null && initialTaskFlowId != null) ||
        ((currentTaskFlowId != null) &&
         !currentTaskFlowId.equals(initialTaskFlowId)))
    {
      if (LOG.isFine())
      {
        explanation = 
            String.format("taskFlowId changed: old='%s'; new='%s'",
                           initialTaskFlowId, currentTaskFlowId);
      }
      
      if (LOG.isFinest())
      {
        LOG.finest(String.format("ADFc: Binding '%s' refreshed: %s", getFullName(), explanation));
      }
      
      //
      // TaskFlowId has changed - refresh!
      //
      retVal = true;
    }
    else if (hasRemoteConnectionNameChanged(initialConnectionName,
                                            currentConnectionName))
    {
      if (LOG.isFine())
      {
        explanation = 
          String.format("remoteConnection changed: old='%s'; new='%s'", 
                        initialConnectionName, currentConnectionName);
      }
      retVal = true;
    }
    else
    {
      // Any refresh flag other than IF_NEEDED is left to the definition's own refresh decision.
      int refreshFlag = def.getRefreshFlag();
      if (refreshFlag == DCTaskFlowBindingDef.RC_IFNEEDED)
      {
        //
        // If refresh is set to IF_NEEDED, compare current input parameters
        // to the ones used to initialize this binding.  If there is a
        // difference, we refresh the task flow
        //
        if (LOG.isFinest())
        {
          LOG.finest("ADFc: Refresh IF_NEEDED");
        }
        
        List<DCParameter> currentParamValues = getParametersList();
          
        if (currentParamValues != null)
        {
          for (DCParameter param : currentParamValues)
          {
            Object newValue = param.getValue();
            Object value = 
              (initialParamValues != null) ? 
              initialParamValues.get(param.getName()) : null;

            if (newValue != null)
            {
              // force refresh if param value is not equal to previous one
              if ((value != null) && newValue.equals(value))
                continue;
                
              if (LOG.isFinest())
              {
                LOG.finest(String.format("ADFc: Parameter '%s' changed: old='%s'; new='%s'",
                                         param.getName(), value, newValue));
              }
              if(LOG.isFine())
              {
                explanation = String.format("Region Binding '%s' parameter '%s' changed value", 
                                            getFullName(), param.getName());
              }
              retVal = true;
              break;
            }
            else if (value != null)
            {
              if (LOG.isFinest())
              {
                LOG.finest(String.format("ADFc: Parameter '%s' changed: old='%s'; new='%s'",
                                         param.getName(), value, newValue));
              }
              if(LOG.isFine())
              {
                explanation = String.format("Region binding '%s' parameter '%s' changed value", 
                                            getFullName(), param.getName());
              }
              retVal = true;
              break;
            }  
          }
        }
      }
      else
      {
        retVal = def.shouldRefreshRegion(getBindingContainer());
        explanation = "refreshExpression evaluated.";
      }
    }

    if (LOG.isFine() && retVal)
    {
      LOG.fine(String.format("ADFc: Region Binding '%s' refreshed: %s", getFullName(), explanation));
    }

    return retVal;
  }

  /**
   * Null-aware inequality: both null or equal strings give false. For example, null against
   * "conn1" gives true.
   */
  private boolean hasRemoteConnectionNameChanged(String initName, 
                                                 String curName)
  {
    boolean result = false;
    if ((initName == null && curName != null) || 
        (initName != null && curName == null) || 
        (initName != null && curName != null && !initName.equals(curName)))
    {
      result = true;
    }
    return result;
  }

  public void setInPrepareRenderPhase(boolean prepareRender)
  {
    mInPrepareRenderPhase = prepareRender;
  }
  
  public boolean isInPrepareRenderPhase()
  {
    return mInPrepareRenderPhase;
  }

  public void setDirtyFlag(boolean dirty)
  {
    // A false argument is ignored. True marks the region model dirty, creating the model first if
    // needed.
    if (dirty)
    {
      if (LOG.isFinest())
      {
        LOG.finest("ADFc: Not active.  Mark region dirty");
      }
      getRegionModel().dirtyRegion();
    }
  }

  /**
   * Always false; setDirtyFlag forwards to the region model instead of recording anything here.
   */
  public boolean isDirty()
  {
    return false;
  }

  /**
   * Does nothing.
   */
  @Deprecated
  protected void saveInitialConditions(TaskFlowRegionInitialConditions conditions)
  {
    
  }
  
  @Deprecated
  protected TaskFlowRegionInitialConditions getInitialConditions()
  {
    // Reads the conditions from the region model, initializing the binding if needed.
    return getRegionModel().getInitialConditions();
  }

  /**
   * Does nothing.
   */
  @Deprecated
  protected void removeInitialConditionsFromSession(String name)
  {
  }

  /**
   * Releases child task flow bindings first, then turns off token validation and releases the
   * nested containers. The region model and state entry are left for releaseFullRecursive to
   * handle afterwards.
   */
  protected void cleanupBeforeRelease()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: cleanupBeforeRelease " + getFullName());
    }

    //
    // Let our nested taskflow bindings release themselves.
    //
    releaseChildren();

    setEnableTokenValidation(false);
    releaseBindingContainers();
  }

  @Override
  public boolean refreshIfNeeded()
  {
    DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();
    
    String taskFlowIdAttr = taskFlowDef.getTaskFlowId();

    boolean rval = false;
    // An EL task flow id always reports true regardless of the superclass. For example,
    // "#{bean.flowId}" gives true, while a literal id or null defers to super.refreshIfNeeded().
    if (taskFlowIdAttr != null && JboBeanUtils.isElExpr(taskFlowIdAttr))
    {
      rval = true;
    }
    else
    {
      rval = super.refreshIfNeeded();
    }
    
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: Binding '%s'; taskFlowId '%s'; refreshIfNeeded='%s'", getFullName(), taskFlowIdAttr, rval));
    }
    return rval;
  }
  
  //======== Debugging ================
  public String getDebugValue()
  {
    DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();

    return taskFlowDef.getTaskFlowId();
  }
  /**
   * This hook and the three after it do nothing.
   */
  public void debugBeforeBegin()
  {
  }
  public void debugAfterBegin()
  {
  }
  public void debugBeforeEnd()
  {
  }
  public void debugAfterEnd()
  {
  }
  
  /**
   * Joins the containing container's definition name and this binding's name. For example,
   * "p.mainPageDef" and "region1" give "p.mainPageDef.region1".
   */
  public String getFullTaskFlowId()
  {
    DCTaskFlowBindingDef def = (DCTaskFlowBindingDef) getDef();
    DCBindingContainer container = getBindingContainer();
    return container.getDef().getFullName() + "." + def.getName();
  }  


  /**
   * Builds one root node for this binding. A "Parameters" child is added only when parameter data
   * exists, each page container child is tagged "PD" with its definition name, and the root is
   * tagged "TF". The result is an immutable one-element list.
   */
  protected List _internal_dbg_debug_data()
  {
    
    // 304 is the task flow icon
    AdfDebugData data = new AdfDebugData(getName(),getDebugValue(),
                                         null,AdfDebugData.getIconName(304));

    //
    // Add parameter bindings associated with a task flow as children
    //
    List<AdfDebugData> debugData = DCDebugHelper.getParameterDebugData(this);
    if (debugData != null && debugData.size() > 0)
    {
        // 201 is the primitive icon
        data.addChild(new AdfDebugData("Parameters","",
                                        null,AdfDebugData.getIconName(201),
                                       debugData));
    }
    
    //
    // Tag each page definition node with the name of its definition.
    //
    List<AdfDebugData> pageDefs =  JUBindingDebugHelper.getExecutableDebugData(this);
    for (AdfDebugData pageDefData : pageDefs)
    {
      Object obj = pageDefData.getDebugObject();
      if (obj instanceof DCBindingContainer)
      {
        DCBindingContainerDef def =
          ((DCBindingContainer)obj).getDef();
        if (def != null)
        {            
          pageDefData.setDefObject("PD",
                                   def.getFullName());
        }
      }
      data.addChild(pageDefData);
    }
    data.setDefObject("TF",getDebugValue());
    data.setDebugObject(this);
    return Collections.singletonList(data);
  } 

  //
  // Returns true if this binding has been activated.
  //
  boolean isActive()
  {
    // Returns false when state has not been fetched yet, without fetching it.
    return (mBindingState != null) ? mBindingState.isActive() : false;
  }

  //
  // Returns true if the binding should be conditionally activated
  //
  boolean isConditionalActivation()
  {
    DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();
    // Compares the definition's activation type with CONDITIONAL; the two methods after this one
    // do the same for DEFERRED and IMMEDIATE.
    boolean result = (DCTaskFlowBindingDef.ActivationType.CONDITIONAL ==
                      taskFlowDef.getActivationType());
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: binding='%s', isConditionalActivation='%s'", getFullName(), result));
    }
    return result;
  }


  //
  // Returns true if the binding should be deferred activated
  //
  boolean isDeferredActivation()
  {
    DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();
    boolean result = (DCTaskFlowBindingDef.ActivationType.DEFERRED ==
                      taskFlowDef.getActivationType());
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: binding='%s', isDeferredActivation='%s'", getFullName(), result));
    }
    return result;
  }
  

  //
  // Returns true if the binding should be immediately activated
  //
  boolean isImmediateActivation()
  {
    DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();
    boolean result = (DCTaskFlowBindingDef.ActivationType.IMMEDIATE ==
                      taskFlowDef.getActivationType());
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: binding='%s', isImmediateActivation='%s'", getFullName(), result));
    }
    return result;
  }

  
  //
  // Executes the EL expression associated with the task flow binding
  // and returns the expression value.
  //
  boolean getConditionalActivationValue()
  {
    // Initializes first, then evaluates the active expression against the containing container. A
    // missing expression gives false and a null value throws. A Boolean is used as is, a String
    // goes through Boolean.valueOf ("TRUE" gives true, "yes" gives false), and any other type
    // throws.
    initialize();
    boolean result = false; 
    DCTaskFlowBindingDef taskFlowDef = (DCTaskFlowBindingDef) getDef();
    String expression = taskFlowDef.getActiveExpression();

    if (expression != null)
    {
      Object value = DCUtil.elEvaluate(getBindingContext(), 
                                       getBindingContainer(), 
                                       expression);

      if (value == null)
      {
        ControllerException exp = 
          new ControllerException(ExceptionKey.ACTIVE_ATTRIBUTE_IS_NULL, 
                                  null, new Object[]{getName()});
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
      if (value instanceof Boolean)
      {
        result = ((Boolean)value).booleanValue();
      }
      else if (value instanceof String)
      {
        result = Boolean.valueOf((String)value);
      }
      else
      {
        ControllerException exp =
          new ControllerException(ExceptionKey.ACTIVE_ATTRIBUTE_NOT_BOOLEAN,
                                  null, new Object[]{getName(), expression});        
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: binding='%s'; expression='%s'; getConditionalActivationValue='%s'", 
                               getFullName(), expression, result));
    }

    return result;
  }
  
  //
  // Activates the binding if it is not active yet and its activation is
  // deferred, or conditional with a true expression value.
  // Returns whether the binding is active.
  //
  boolean deferredActivate()
  {
    boolean isActive = isActive();
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: before deferredActivate calculation: binding='%s'; isActive='%s'", getFullName(), isActive));
    }
    // Short-circuit order means the expression is evaluated only for conditional bindings that are
    // not yet active. Immediate bindings are never activated here because initialize() already did
    // that.
    if (!isActive &&
        (isDeferredActivation() ||
        (isConditionalActivation() &&
          getConditionalActivationValue())))
    {
      activate();
      isActive = isActive();
    }
    if (LOG.isFinest())
    {
      LOG.finest(String.format("ADFc: after deferredActivate calculation: binding='%s'; isActive='%s'", getFullName(), isActive));
    }

    return isActive;
  }
  
  //
  // Activates the binding
  //  
  void activate()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: Activate binding " + getFullName());
    }
      
    initialize();

    // The region is marked dirty only on the inactive-to-active transition, so calling activate()
    // again does not dirty it again.
    if (!mBindingState.isActive())
    {
      if (LOG.isFinest())
      {
        LOG.finest("ADFc: Not active.  Mark region dirty");
      }
      getRegionModel().dirtyRegion();
    }
    
    mBindingState.setActive(true);
    if (LOG.isFine())
    {
      LOG.fine("ADFc: activated taskflow binding '" + getName() + "'.");
    }
  }
  
  //
  // Deactivates a binding
  //
  void deactivate()
  {
    if (LOG.isFinest())
    {
      LOG.finest("Deactivate " + getFullName());
    }
    initialize();

    // Dirties the region only if it was active, but always releases the region model afterwards.
    // That leaves the initialization-needed flag set, so the next getRegionModel() builds a new
    // model.
    if (mBindingState.isActive())
    {
      if (LOG.isFinest())
      {
        LOG.finest("ADFc: mark region as dirty");
      }
      getRegionModel().dirtyRegion();
    }
    mBindingState.setActive(false);
    
    releaseRegionModel();
    
    if (LOG.isFine())
    {
      LOG.fine("ADFc: deactivated taskflow binding '" + getName() + "'.");
    }
  }

  /**
   * Rebuilds the parent navigation listener from the viewport alone, without a binding instance,
   * using the viewport's client id as the binding full name. Viewports without a parent get no
   * listener.
   */
  public static void restoreViewPort(ViewPortContextFwk viewPort)
  {
    ViewPortContextFwk parentViewPort = viewPort.getParentViewPort();
    if (parentViewPort != null)
    {
      ParentViewPortNavigationListener listener =
        new ParentViewPortNavigationListener(parentViewPort.getViewActivityId(),
                                             viewPort.getClientId());
      parentViewPort.addNavigationListener(listener);   
    }
  }

  boolean doesCurrentViewNeedCtxEvents()
  {
    // True only when the dispatcher has a dynamic subscription under the name of the region's
    // current child container; no current child gives false.
    boolean result = false;
    EventDispatcher dispatcher = getEventDispatcher();
    DCBindingContainer childBinding = 
      RegionUtils.getCurrentBindingContainer(this);
    if (childBinding != null)
    {
      String childName = childBinding.getName();
      
      if (dispatcher.hasDynamicEventSubscription(childName))
      {
        result= true;
      }
    }
    return result;
  }
  
  /**
   * NavigationListener that releases the task flow binding when the
   * parent viewport navigates away from the view containing it.
   */
  static class ParentViewPortNavigationListener
    implements NavigationListener
  {
    private static final long serialVersionUID = 1L;
    
    public ParentViewPortNavigationListener(ActivityId viewActivityId, 
    		                                String fullName)
    {
      mViewActivityId = viewActivityId;
      mTaskFlowBindingFullName = fullName;
    }
    
    @Override
    public void notify(NavigationEvent event)
    {
      // Acts only when the view just left equals the view recorded at registration; a null
      // recorded id never matches.
      ActivityId previousViewActivityId = event.getPreviousViewActivityId();
      if (mViewActivityId != null &&
          mViewActivityId.equals(previousViewActivityId))
      {
        DCTaskFlowBinding taskFlowBinding =
          RegionUtils.getTaskFlowBindingFromName(mTaskFlowBindingFullName);
        if (taskFlowBinding != null)
        {
          // A live binding does the full teardown, and its releaseRegionModel removes this
          // listener by client id.
          taskFlowBinding.releaseFullRecursive();
        }
        else
        {
          // With no binding instance, the viewport found by client id is released, this listener
          // is removed from the current viewport, and the state entry is dropped. The nested
          // finally blocks make each step run even if an earlier one throws.
          try
          {
            try
            {
              ViewPortContextFwk viewPort =
                ControllerContextFwk.getInstanceFwk().getViewPortByClientId(mTaskFlowBindingFullName);
              if (viewPort != null)
              {
                ControllerContextFwk.getInstanceFwk().releaseViewPort(viewPort.getViewPortId());
              }
            }
            finally
            {
              ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().removeNavigationListener(this);
            }
          }
          finally
          {
            releaseBindingState(mTaskFlowBindingFullName);
          }
        }
      }
    }

    /**
     * Matched against getFullName() in removeParentNavigationListener.
     */
    public String getClientId()
    {
      return mTaskFlowBindingFullName;
    }


    /**
     * View activity in the parent viewport that contained the region when the listener was
     * registered.
     */
    private ActivityId mViewActivityId;
    /**
     * Used both to find the binding by name and as the client id of the region's viewport.
     */
    private String mTaskFlowBindingFullName;
  }


  /**
   * RegionData is used to save state about a task flow's location
   * so that it can be used to help delivery of notifications when
   * navigations are detected.
   * 
   */
  static class RegionData
  {
    /**
     * Stores the binding and the Trinidad context change that pushRegionData may forward to the
     * component context manager.
     */
    RegionData(DCTaskFlowBinding taskFlowBinding,
               ComponentContextChange contextChange)
    {
      mTaskFlowBinding = taskFlowBinding;
      mContextChange = contextChange;
    }
    
    void setRegionBinding(RegionBinding bc)
    {
      mPreviousBindingContainer = bc;
    }

    RegionBinding getRegionBinding()
    {
      return mPreviousBindingContainer;
    }
    
    DCTaskFlowBinding getTaskFlowBinding()
    {
      return mTaskFlowBinding;
    }

    /**
     * When true, pushRegionData also pushes the context change onto the component context manager.
     */
    void setNotifyContextManager(boolean notifyContextManager) 
    {
      mNotifyContextManager = notifyContextManager;
    }
    
    boolean isNotifyContextManager()
    {
      return mNotifyContextManager;
    }
    
    public ComponentContextChange getContextChange()
    {
      return mContextChange;
    }
    
    private DCTaskFlowBinding mTaskFlowBinding; 
    private RegionBinding mPreviousBindingContainer;
    private boolean mNotifyContextManager;
    private ComponentContextChange mContextChange;
  }


  //
  // Saves the specified region data on the region data stack
  //  
  static void pushRegionData(RegionData rd)
  {
    // One stack per request, created on first push and stored in request scope under a fixed key
    // shared with pop and peek.
    Map<String, Object> requestScope = ADFContext.findCurrent().getRequestScope();

    @SuppressWarnings("unchecked")
    Stack<RegionData> regionDataStack = 
        (Stack<RegionData>)requestScope.get("oracle.adf.controller.regionStack");
    
    if (regionDataStack == null)
    {
      regionDataStack = new Stack<RegionData>();
      requestScope.put("oracle.adf.controller.regionStack", regionDataStack);
    }
    
    regionDataStack.push(rd);

    if (LOG.isFine())
    {
      LOG.fine("ADFc: Region: pushed region data for " + rd.getTaskFlowBinding().getFullName());
    }
    
    // A context change is pushed only when the flag is set, so the matching popRegionData call
    // must pass the same flag to keep the context manager balanced.
    if (rd.isNotifyContextManager())
    {
      ComponentContextManager contextManager = 
          RequestContext.getCurrentInstance().getComponentContextManager();
      contextManager.pushChange(rd.getContextChange());
    }
  }

  
  //
  //  Removes and returns last region data on stack
  //
  static RegionData popRegionData(boolean notifyCtxManager)
  {
    // The context manager is popped before the stack is even checked. A missing stack throws a
    // reported ControllerException, and an empty stack makes Stack.pop throw EmptyStackException.
    if (notifyCtxManager)
    {
      ComponentContextManager contextManager = 
          RequestContext.getCurrentInstance().getComponentContextManager();
      contextManager.popChange();
    }
    Map requestScope = ADFContext.findCurrent().getRequestScope();
    Stack<RegionData> regionDataStack = 
        (Stack<RegionData>)requestScope.get("oracle.adf.controller.regionStack");
    
    if (regionDataStack == null)
    {
      ControllerException exp = 
        new ControllerException(ExceptionKey.NO_REGION_DATA_STACK);
      LogUtils.reportIncident(LOG, exp);
      throw exp;
    }
    RegionData rd = regionDataStack.pop();
    if (LOG.isFine())
    {
      LOG.fine("ADFc: Region: popped region data for " + rd.getTaskFlowBinding().getFullName());
    }
    return rd;
  }

  
  // 
  // Returns last region data on stack
  //
  static RegionData peekRegionData()
  {
    // Returns null when no stack exists or it is empty, so callers need not check.
    Map requestScope = ADFContext.findCurrent().getRequestScope();
    Stack<RegionData> regionDataStack = 
        (Stack<RegionData>)requestScope.get("oracle.adf.controller.regionStack");
    
    return (regionDataStack != null && regionDataStack.size() != 0) ? 
            regionDataStack.peek() : null;
  }



  /**
   * NavigationListener used to propagate 
   * taskflow exit events from the viewport
   * of the TaskFlow binding to the binding.
   */
  static class TaskFlowExitListener
    extends TaskFlowRegionModelViewPort.ViewPortNavigationListener
  {
    private static final long serialVersionUID = 1L;
        
    /**
     * Only forwards to the superclass constructor; all behavior comes from the superclass.
     */
    TaskFlowExitListener(String childViewPortId, String fullName)
    {
      super(childViewPortId, fullName);
    }      
  }

  private TaskFlowBindingState getBindingState()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: Get bindingState for " + getFullName());
    }

    // Looks up by full name and creates and stores a fresh state on first lookup, so every binding
    // instance with the same full name in this controller context shares one state object.
    Map<String, Serializable> stateMap = getBindingStateMap();
    String key = getFullName();
    TaskFlowBindingState state = (TaskFlowBindingState)stateMap.get(key);
    if (state == null)
    {
      state = new TaskFlowBindingState();
      stateMap.put(key, state);
      if (LOG.isFine())
      {
        LOG.fine("ADFc: created task flow binding state for " + key);
      }
    }
    return state;
  }


  /**
   * Returns the binding state map from the ControllerContext.
   */
  @SuppressWarnings("unchecked")
  private static Map<String, Serializable> getBindingStateMap()
  {
    return ControllerContextFwk.getInstanceFwk().getBindingStateMap();
  }
  
  /**
   * Static so the navigation listener can drop a state entry by name when no binding instance
   * exists.
   */
  private static void releaseBindingState(String fullBindingName)
  {
    if (LOG.isFine())
    {
      LOG.fine("ADFc: releasing task flow binding state for " + fullBindingName);
    }
    getBindingStateMap().remove(fullBindingName);
  }
  
  /**
   * Also clears the cached reference, so a later initialize() creates a fresh state entry.
   */
  private void releaseBindingState()
  {
    releaseBindingState(getFullName());
    mBindingState = null;
  }
  
  void releaseFullRecursive()
  {
    if (LOG.isFinest())
    {
      LOG.finest("ADFc: releaseFullRecursive " + getFullName());
    }

    // Order is children and nested containers, then the region model, then this binding's state
    // entry. The nested finally blocks make each later step run even if an earlier one throws.
    try
    {
      // Release nested bindings, including child
      // taskflow bindings
      try
      {
        cleanupBeforeRelease();                 
      }
      finally
      {
        // Releases the regionModel
        releaseRegionModel();
      }
    }
    finally
    {
      //  We release the top level taskflow binding container's binding state
      //  after cleanupBeforeRelease() releases for the others. 
      releaseBindingState();
    }
  }

  /**
   * Release any children of ours
   */
  void releaseChildren()
  {
    // Each child runs its own releaseFullRecursive, which reaches deeper descendants through that
    // child's releaseChildren.
    Collection<DCTaskFlowBinding> children = getChildTaskFlowBindings();

    for (DCTaskFlowBinding child : children)
    {
      child.releaseFullRecursive();
    }
  }

  /**
   * This class holds information that we need to persist
   * in the binding state.  The single object per task
   * flow binding container is stored in a map in 
   * the ControllerContext.
   */
  private static final class TaskFlowBindingState
    implements Serializable
  {
    /**
     * Serializable because entries in the binding state map must be Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    public TaskFlowBindingState()
    {
    }

    //
    // Tracks whether we've yet to instantiate the RegionModel
    // associated with this binding instance.
    private boolean mInitializationNeeded = true;
    /**
     * Created in initialize() and set to null by releaseRegionModel().
     */
    private TaskFlowRegionModelBase mRegionModel;
    
    //
    // Tracks whether the task flow is active or not
    //
    private boolean mActive = false;
    
    //
    // Initialization management
    //
    public void setInitializationNeeded(boolean flag)
    {
      mInitializationNeeded = flag;
    }

    public boolean isInitializationNeeded()
    {
      return mInitializationNeeded;
    }

    public void setRegionModel(TaskFlowRegionModelBase model)
    {
      mRegionModel = model;
    }

    public TaskFlowRegionModelBase getRegionModel()
    {
      return mRegionModel;
    }

                
    //
    // Active state management
    //
    public void setActive(boolean active)
    {
      mActive = active;
    }

    public boolean isActive()
    {
      return mActive;
    }
  }

}
