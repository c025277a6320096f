/*
 * Runs a region's task flow in a remote producer application and feeds the producer's results back
 * into the local page. Before each remote request, beforeRequest adds a task carrying the task
 * flow id, the input parameters (first time only) and any contextual events queued since the last
 * request. afterRequest stores the task result, and that response then supplies the view id,
 * emptiness, data dirtiness and the parent or root outcomes queued when the region ends. Events
 * raised locally are caught by dispatch logic installed on the binding's event dispatcher and
 * queued for the producer. Events the producer returns are dispatched through a child proxy
 * binding container nested in the task flow binding. processBeginRegion and processEndRegion push
 * and pop region data on DCTaskFlowBinding, so they must be called in pairs.
 */
package oracle.adf.controller.internal.binding;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;
import javax.naming.NamingException;

import oracle.adf.controller.AdfcIllegalArgumentException;
import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.rc.remote.RemoteTaskFlowConnection;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventDispatcher;
import oracle.adf.model.events.EventProducer;
import oracle.adf.model.events.RemoteEvent;
import oracle.adf.share.ADFContext;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.model.RegionModelListener;
import oracle.adf.view.rich.model.RemoteRegionModel;
import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;
import oracle.adf.view.rich.remote.RemoteApplicationResponse;
import oracle.adfinternal.controller.InternalConstants;
import oracle.adfinternal.controller.config.ControllerSystemProperty;
import oracle.adfinternal.controller.util.LogUtils;

import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * Task flow region model for a region whose task flow is run by a remote producer application.
 * Each request sends the task flow id, input parameters and queued contextual events to the
 * producer, and the producer's response supplies the view id, parent outcomes and contextual
 * events for this consumer.
 */
final class TaskFlowRegionModelRemoteConsumer extends RemoteRegionModel
  implements TaskFlowRegionModelBase {
    
  private static final long serialVersionUID = 2L;
  
  private static final ADFLogger LOG =
      LogUtils.createADFLogger(TaskFlowRegionModelRemoteConsumer.class);

  /**
   * Suffix appended to the task flow binding's full name to form the name of the child proxy
   * binding container; getChildProxyName builds the name and getChildProxy finds the container by
   * it.
   */
  private static final String CHILD_PROXY_NAME = "_ChildBCProxy";
  
  /**
   * Shared definition used to create the child proxy binding containers.
   */
  @CodeSharingSafe("MutableStaticField")
  private static final ProducerPageProxyBindingContainerDef CHILD_PROXY_BINDING_DEF =
    new ProducerPageProxyBindingContainerDef();
  
  /**
   * The binding component is not serialized.  It is looked up again by name when needed.
   */
  private transient DCTaskFlowBinding mBinding;
  
  /**
   * Full name of the task flow binding, used to look up the binding component when it is
   * not available.
   */
  private String mTaskFlowBindingFullName = null;
  /**
   * Set once from the binding's full name. It is returned as the only client id and forms part of
   * the per-window remote region id.
   */
  private String mClientId = null;
  /**
   * Id of the task added in beforeRequest for an active region; afterRequest uses it to pick this
   * region's result out of the response. It is not updated for inactive regions.
   */
  private String mTaskId = null;
  /**
   * Guards loadConnectionInfo so the connection lookup runs once. It is set only after a
   * successful load, so a failed lookup is tried again on the next call.
   */
  private boolean mConnectionLoaded = false;
  private String mConnectionName = null;
  private URI mUri = null;
  private boolean mSendUserIdentity = false;
  /**
   * Null until an active region gets a response, and reset to null when afterRequest runs while
   * inactive. While it is null, beforeRequest sends the task flow id and parameters as a first
   * request.
   */
  private RemoteTaskFlowResponse mLastResponse = null;
  /**
   * True between doProcessBeginRegion and doProcessEndRegion, including across a suspend and
   * resume of the region context.
   */
  private boolean mIsCurrent = false;
  /**
   * Ensures the region is dirtied and a refresh is queued only once per remote request, however
   * many events are queued; beforeRequest clears it.
   */
  private boolean mRefreshQueued = false;
  /**
   * Set in the finally block of releaseInternal, so the model counts as released even if cleanup
   * threw.
   */
  private boolean mReleased = false;
  /**
   * Null while no event is pending. beforeRequest hands the list to the remote request and then
   * drops it, so each event is sent once.
   */
  private LinkedList<AdfcRemoteEvent> mQueuedCtxEvents = null;
  /**
   * Starts with a null task flow id and null parameters. The first active beforeRequest replaces
   * it with the id and validated parameters actually sent.
   */
  private TaskFlowRegionInitialConditions mInitialConditions;
  
  /**
   * The binding must be non-null, because its full name is read at once. Its event dispatcher must
   * be a TaskFlowEventDispatcherImpl, or the cast below fails.
   */
  public TaskFlowRegionModelRemoteConsumer(DCTaskFlowBinding binding) {
    super();
    mBinding = binding;
    mClientId = binding.getFullName();
    mTaskFlowBindingFullName = binding.getFullName();
    // getConnectionName reads mBinding directly, so it only works because mBinding was assigned a
    // few lines earlier.
    mInitialConditions =
      new TaskFlowRegionInitialConditions(null,         // taskFlowId
                                          null,         // params
                                          getConnectionName(),
                                          binding);
    TaskFlowEventDispatcherImpl dispatcher =
       (TaskFlowEventDispatcherImpl)mBinding.getEventDispatcher();
    // From now on, contextual events reaching this binding go to the producer's event queue
    // instead of to local children.
    dispatcher.setDispatchLogic(new RemoteTaskFlowConsumerEventDispatcherImpl(mBinding));
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setTaskFlowBinding(DCTaskFlowBinding binding) {
    // A null binding is accepted. No dispatch logic is installed then, and getTaskFlowBinding
    // later looks the binding up by its stored name.
    mBinding = binding;
    if (binding != null) {
      TaskFlowEventDispatcherImpl dispatcher =
         (TaskFlowEventDispatcherImpl)mBinding.getEventDispatcher();
      dispatcher.setDispatchLogic(new RemoteTaskFlowConsumerEventDispatcherImpl(mBinding));
    }
  } 

  /**
   * Uses the field, not getTaskFlowBinding, so it must only be called while mBinding is set.
   */
  private String getConnectionName() {
    return RegionUtils.getRemoteConnectionName(mBinding, (DCTaskFlowBindingDef) mBinding.getDef());
  }

  /**
   * {@inheritDoc}
   */
  protected DCTaskFlowBinding getTaskFlowBinding() {
    // mBinding is null after deserialization or after setTaskFlowBinding(null). The binding is
    // then found again by its full name, and a failed lookup is reported as an incident and
    // thrown.
    if (mBinding == null) {
      mBinding = RegionUtils.getTaskFlowBindingFromName(mTaskFlowBindingFullName);
      if (mBinding == null) {
        ControllerException exp = new ControllerException(ExceptionKey.CANNOT_FIND_TASK_FLOW_BINDING,
                                                          null,
                                                          new Object[]{mTaskFlowBindingFullName});
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }
    return mBinding;
  }
  
  @Override
  public void processBeginRegion(FacesContext context, RegionSite regionSite) {
    ControllerContextFwk ctrlContext = ControllerContextFwk.getInstanceFwk();
    // When the session was invalidated during this request, nothing is pushed and no region data
    // is set up.
    boolean isSessionGood = !ctrlContext.isSessionInvalidatedDuringRequest();
    if (isSessionGood) {
      boolean isActive = isActive();
      boolean isActivatedNow = false;
  
      //
      // If the task flow is not active yet, try a deferred activation.
      //
      if (!isActive) {
        // deferredActivate reports whether the flow became active in this call. That result also
        // decides below whether an explicit refresh is needed.
        isActivatedNow = getTaskFlowBinding().deferredActivate();
        isActive = isActivatedNow;
      }
      if (isActive) {
        // A null region site means the call does not come from a region component, and only then
        // is the context manager notified.
        doProcessBeginRegion(regionSite == null);
        
        // The normal refresh pass has already run when prepare render is complete. A region
        // activated just now would otherwise render without ever being refreshed, so it is
        // refreshed here.
        if ((isActivatedNow) && (ctrlContext.isPrepareRenderCompleted())) {
          //
          // The region was activated after prepare render had already completed, so
          // refresh it explicitly here.
          //
          TaskFlowRegionController.doRegionRefresh(getTaskFlowBinding(),
                                                   1,
                                                   true);
        }
      }
    }
  }
  
  private void doProcessBeginRegion(boolean notifyCtxManager) {
    ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
    // The single-use check runs only in the render response phase. Using the binding from more
    // than one region is logged as severe, but processing continues.
    if (controllerContext.isRenderResponsePhase()) {
      //
      // If there are multiple regions using this binding, this is not supported.
      //
      if (getRegionComponentClientIds().size() > 1) {
        ViewPortContextFwk viewPort = controllerContext.getCurrentViewPortFwk();
        Object[] logParams = { viewPort.getPhysicalURI(viewPort.getViewId()),
                               getTaskFlowBinding().getDef().getName() };
        LOG.severe("MULTIPLE_TASK_FLOW_BINDING_USE", logParams);
      }
    }

    // The region data pairs the binding with a context change object, so a nested context can
    // suspend and resume this region through doProcessEndRegion and doProcessBeginRegion.
    DCTaskFlowBinding.RegionData rd =
      new DCTaskFlowBinding.RegionData(getTaskFlowBinding(),
                                       new RemoteConsumerRegionContextChange(this));

    rd.setNotifyContextManager(notifyCtxManager);
    
    DCTaskFlowBinding.pushRegionData(rd);
    mIsCurrent = true;
  }
  
  @Override
  public void processEndRegion(FacesContext facesContext, RegionSite regionSite) {
    // Only active regions pushed region data in processBeginRegion, so only they pop it here.
    if (isActive()) {
      doProcessEndRegion(facesContext, regionSite, regionSite == null);
    }
  }

  private void doProcessEndRegion(FacesContext facesContext, 
                                  RegionSite regionSite, 
                                  boolean notifyCtxManager) {
    // Outcomes are queued only when a region site is given and the last response has parent
    // actions. A context suspend passes a null site, so it queues none. Each event goes to the
    // root or parent queue in the order the producer returned it.
    if (regionSite != null && mLastResponse != null && mLastResponse.getParentActions() != null) {
      for (ParentActionEvent event : mLastResponse.getParentActions()) {
        if (event.isRootOutcome()) {
          regionSite.queueRootOutcome(facesContext, event.getOutcome());
        } else {
          regionSite.queueParentOutcome(facesContext, event.getOutcome());
        }
      }
    }
    // Pops the region data pushed in doProcessBeginRegion; the notify flag should match the one
    // used for the push.
    DCTaskFlowBinding.popRegionData(notifyCtxManager);
    mIsCurrent = false;
  }

  /**
   * {@inheritDoc}
   */
  public void beforeRequest(RemoteApplicationRequest req, Map<String, Object> storage) {
    if (isActive()) {
      TaskFlowId taskFlowId = null;
      Map<String, Serializable> params = null;
      
      // A null last response marks the first request for this activation. The id and
      // serializability-checked parameters are computed and saved as the initial conditions. Later
      // requests reuse the saved id and send null parameters.
      if (mLastResponse == null) {
        taskFlowId = getTaskFlowId();
        params = validateInputParams(taskFlowId, getInputParameterValues());
        //
        // Store the initial conditions the region was started with.
        //
        TaskFlowRegionInitialConditions initConditions =
          new TaskFlowRegionInitialConditions(taskFlowId,
                                              params,
                                              getConnectionName(),
                                              getTaskFlowBinding());
        setInitialConditions(initConditions);

      } else {
        taskFlowId = getInitialConditions().getTaskFlowId();
      }
      
      // The queued events may be null when nothing was raised since the last request.
      RemoteTaskFlowRequest remoteRequest =
        new RemoteTaskFlowRequest(taskFlowId, params, mQueuedCtxEvents);
      
      // The returned task id is kept so afterRequest can read this region's result.
      mTaskId = req.addTask(RemoteTaskFlowTaskHandler.class, new Serializable[]{remoteRequest});
      // Once the events are handed to the request, the queue is cleared and the refresh flag is
      // reset. The next event queued will dirty the region and queue a refresh again.
      mQueuedCtxEvents = null;
      mRefreshQueued = false;
    } else {
      // An inactive region still adds a task, with every value null. Its id is not kept, and
      // afterRequest drops the last response for inactive regions.
      RemoteTaskFlowRequest remoteRequest =
        new RemoteTaskFlowRequest(null,     // taskFlowId
                                  null,     // params
                                  null);    // queuedCtxEvents      
      req.addTask(RemoteTaskFlowTaskHandler.class, new Serializable[]{remoteRequest});
    }
  }

  /**
   * {@inheritDoc}
   */
  public void afterRequest(RemoteApplicationResponse resp, Map<String, Object> storage) {
    if (isActive()) {
      // The result for this region's task may be null, and then nothing else is done.
      mLastResponse = (RemoteTaskFlowResponse)resp.getTaskResult(mTaskId);
      if (mLastResponse != null) {
        // The child proxy exists only while the producer wants contextual events or has sent some;
        // otherwise any existing proxy is released.
        if (mLastResponse.needsCtxEvents() || (mLastResponse.getCtxEvents() != null)) {
          addChildProxy();
        } else {
          removeChildProxy();
        }
        LinkedList<AdfcRemoteEvent> ctxEvents = mLastResponse.getCtxEvents();
        if (ctxEvents != null) {
          // The proxy exists here, because a non-null event list made the branch above call
          // addChildProxy.
          EventDispatcher dispatcher = getChildProxy().getEventDispatcher();
          String remoteRegionId = getRemoteRegionId();
          EventProducer producer = null;
          for (AdfcRemoteEvent event : ctxEvents) {
            // Both producer kinds carry the remote region id. The consumer dispatch logic uses it
            // to recognise these events and not send them back to the producer.
            if (event.getEventConsumptionStyle() == Event.ConsumptionStyle.remote) {
              // queue a remote task flow event
              producer = new RemoteTaskFlowEventProducer(event, remoteRegionId);
            } else {
              // queue a plain contextual event
              producer = new RemoteContextualEvent.RemoteEventProducer(event, remoteRegionId);
            }
            dispatcher.queueEvent(producer, event.getPayload());
          }
          // All returned events are queued first and then processed in one pass.
          dispatcher.processContextualEvents();
        }
      }
    } else {
      mLastResponse = null;
    }
  }
  
  @Override
  public RegionModelListener getRegionModelListener() {
    return super.getRegionModelListener();
  }

  /**
   * Adds the child proxy binding container, named after the task flow binding, which
   * dispatches the contextual events received from the producer.
   */
  private void addChildProxy() {
    // Created only once. The name comes from getChildProxyName, so a later getChildProxy call
    // finds the same container.
    if (getChildProxy() == null) {
      BindingContext bindingContext = getTaskFlowBinding().getBindingContext();
      String name = getChildProxyName();
      DCBindingContainer bindings =
        CHILD_PROXY_BINDING_DEF.createBindingContainer(bindingContext,
                                                       getTaskFlowBinding(),
                                                       name);
      // The proxy's dispatcher sends its events up to the region container; it does not keep them
      // inside the proxy.
      bindings.setEventDispatcher(new RemoteTaskFlowConsumerProxyEventDispatcherImpl(bindings));
      getTaskFlowBinding().addNestedBindingContainer(bindings);
    }
  }

  private void removeChildProxy() {
    DCBindingContainer bindings = getChildProxy();
    if (bindings != null) {
      // Does nothing when no proxy has been nested under the binding.
      bindings.release(-1);
    }
  }

  private String getChildProxyName() {
    // For a binding full name "pf_tf1", the name before sanitizing is "pf_tf1_ChildBCProxy".
    StringBuffer name = new StringBuffer(getTaskFlowBinding().getFullName());
    name.append(CHILD_PROXY_NAME);
    RegionUtils.sanitizeBindingName(name);
    return name.toString();
  }

  private DCBindingContainer getChildProxy() {
    String name = getChildProxyName();
    // Returns null when no executable with that name is nested in the binding.
    return (DCBindingContainer)getTaskFlowBinding().findExecutableBinding(name);
  }
  
  /**
   * Returns a URI of a remote application.
   */
  public URI getURI() {
    loadConnectionInfo();
    return mUri;
  }

  private void loadConnectionInfo() {
    // On the first call, the connection is resolved by the name configured on the binding. Its
    // invoke URL and user-identity flag are then cached.
    if (!mConnectionLoaded) {
      mConnectionName = RegionUtils.getRemoteConnectionName(getTaskFlowBinding(),
                                                            (DCTaskFlowBindingDef)getTaskFlowBinding().getDef());
      if (mConnectionName == null) {
        ControllerException exp =
          new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_SPECIFIED,
                                  null,
                                  new Object[]{getTaskFlowBinding().getDef()});
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      } else {
        try {
          // Looks the name up in the current ADF connections context. The result must be a
          // RemoteTaskFlowConnection with a non-null invoke URL.
          Object connection =
            ADFContext.findCurrent().getConnectionsContext().lookup(mConnectionName);
          if (connection == null) {
            ControllerException exp =
              new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_FOUND,
                                      null,
                                      new Object[]{mConnectionName});
            LogUtils.reportIncident(LOG, exp);
            throw exp;
          } else if (!(connection instanceof RemoteTaskFlowConnection)) {
            ControllerException exp =
              new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_WRONG_TYPE,
                                      null,
                                      new Object[]{mConnectionName,
                                                   RemoteTaskFlowConnection.class.getName()});
            LogUtils.reportIncident(LOG, exp);
            throw exp;
          } else {
            RemoteTaskFlowConnection rtfConnection =
              (RemoteTaskFlowConnection)connection;
            String urlString = rtfConnection.getInvokeURL();
            if (urlString == null) {
              ControllerException exp = new ControllerException(
                        ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_MISSING_INVOKE_URL,
                        null, new Object[]{mConnectionName});
              LogUtils.reportIncident(LOG, exp);
              throw exp;
            } else {
              urlString = urlString.trim();
              //
              // Make sure a non-empty URL ends with a /.
              //
              if ((urlString.length() > 0) &&
                  (urlString.charAt(urlString.length() - 1) != '/')) {
                urlString += "/";
              }
            }
            // A malformed URL throws URISyntaxException, which is wrapped below.
            mUri = new URI(urlString);
            mSendUserIdentity = rtfConnection.isInvokeAlwaysSendUserIdentity();
          }
        } catch (NamingException e) {
          RuntimeException exp = new RuntimeException(e);
          LogUtils.reportIncident(LOG, exp);
          throw exp;
        } catch (URISyntaxException e) {
          RuntimeException exp = new RuntimeException(e);
          LogUtils.reportIncident(LOG, exp);
          throw exp;
        }
      }
      // Reached only when no exception was thrown, so a failure leaves the load to be tried again.
      mConnectionLoaded = true;
    }
  }

  @Override
  public String getViewId(FacesContext context) {
    String viewId = null;
    // There is no view id before the first response, or after a response for an inactive region.
    if (mLastResponse != null) {
      viewId = mLastResponse.getViewId();
    }
    return viewId;
  }

  @Override
  public void beginBackingBeanScope() { }

  @Override
  public void endBackingBeanScope() { }

  @Override
  public DCBindingContainer getCurrentBindingContainer() {
    // Returns null; this model provides no local binding container.
    return null;
  }

  @Override
  public void dirtyRegion() {
    markRegionDirty();
  }

  @Override
  public boolean isEmptyRegion() {
    boolean result = true;
    // The region counts as empty until a response supplies a view id.
    if ((mLastResponse != null) && (mLastResponse.getViewId() != null)) {
      result = false;
    }
    return result;
  }

  public boolean isActive() {
    // Delegates to the binding, so it throws if the binding cannot be looked up by name.
    return getTaskFlowBinding().isActive();
  }

  public boolean isAuthorizationRequired() {
    // May trigger the connection lookup and throw any of its exceptions.
    loadConnectionInfo();
    return mSendUserIdentity;
  }

  /**
   * Releases the region model through the task flow binding.
   */
  public void release(FacesContext context) {
    getTaskFlowBinding().releaseRegionModel();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void releaseInternal(FacesContext context) {
    // Invalidates the remote application instance, drops this window and region's attribute map
    // and notifies the listener; the released flag is set even if a step throws.
    try {
      RemoteApplicationInstance remoteAppInstance = getRemoteApplicationInstance();
      if (remoteAppInstance != null) {
        remoteAppInstance.invalidate();
      }
      String key = getRemoteRegionId();
      getRemoteAttrMaps().remove(key);
      RegionModelListener listener = getRegionModelListener();
      if (listener != null) {
        listener.modelReleased(context);
      }
    } finally {
      mReleased = true;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isReleased() {
    return mReleased;
  }
  
  /**
   * {@inheritDoc}
   */
  public ConcurrentHashMap<String, Serializable> getRemoteAttributeMap() {
    // Get-or-create. putIfAbsent ensures that callers racing to create the map all end up with the
    // same one.
    Map<String, ConcurrentHashMap<String, Serializable>> attrsMap = getRemoteAttrMaps();
    String key = getRemoteRegionId();
    ConcurrentHashMap<String, Serializable> result = attrsMap.get(key);
    if (result == null) {
      result = new ConcurrentHashMap<String, Serializable>();
      ConcurrentHashMap<String, Serializable> existing = attrsMap.putIfAbsent(key, result);
      if (existing != null)
        result = existing;
    }
    return result;
  }

  /**
   * The per-session map is stored in the session under a fixed key, and its entries are keyed by
   * remote region id.
   */
  private synchronized Map<String, ConcurrentHashMap<String, Serializable>> getRemoteAttrMaps() {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    Map<String, Object> sessionMap = facesContext.getExternalContext().getSessionMap();
    Map<String, ConcurrentHashMap<String, Serializable>> result = 
      (Map<String, ConcurrentHashMap<String, Serializable>>)sessionMap.get("oracle.adf.controller.remoteAppInstances");
    if (result == null) {
      result =
        new ConcurrentHashMap<String, ConcurrentHashMap<String, Serializable>>();
      sessionMap.put("oracle.adf.controller.remoteAppInstances", result);
    }
    return result;
  }
  
  /**
   * For window id "w0" and client id "r1" the id is "w0_r1". The same region open in two windows
   * therefore has separate attribute maps.
   */
  private String getRemoteRegionId() {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    RequestContext reqCtx = RequestContext.getCurrentInstance();
    String winId = reqCtx.getWindowManager().getCurrentWindow(facesContext.getExternalContext()).getId();
    return winId + "_" + getClientId();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Map<String, Object> getInputParameterValues() {
    return RegionUtils.getInputParameterValues(getTaskFlowBinding());
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public TaskFlowId getTaskFlowId() {
    return RegionUtils.getTaskFlowId(getTaskFlowBinding());
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCurrent() {
    return mIsCurrent;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDataDirty() {
    // Reports not dirty until a response exists.
    boolean result = false;
    if (mLastResponse != null) {
      result = mLastResponse.isDataDirty();
    }
    return result;
  }
  
  /**
   * Null events are ignored. Only the first event after a request dirties the region and queues a
   * refresh, so that a remote request will carry the queued events; later events are just
   * appended.
   */
  private void queueCtxEventForProducer(AdfcRemoteEvent event) {
    if (event != null) {
      if (mQueuedCtxEvents == null) {
        mQueuedCtxEvents = new LinkedList<AdfcRemoteEvent>();
      }
      mQueuedCtxEvents.add(event);
      if (!mRefreshQueued) {
        dirtyRegion();
        queueRefreshEvent();
        mRefreshQueued = true;
      }
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getClientId() {
    return mClientId;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<String> getAllClientIds() {
    // The set holds the single client id this model was created with.
    Set<String> result = new HashSet<String>();
    result.add(getClientId());
    return result;
  }
  
  @Override
  public boolean isInitializingDoNotRefresh() {
    return false;
  }
  
  private void setInitialConditions(TaskFlowRegionInitialConditions conditions) {
    mInitialConditions = conditions;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TaskFlowRegionInitialConditions getInitialConditions() {
    return mInitialConditions;
  }

  //
  // Checks that all input parameter values are java.io.Serializable, since they are sent
  // to the producer.
  //
  private Map<String, Serializable> validateInputParams(TaskFlowId taskFlowId,
                                                        Map<String, Object> params) {
    // Null or empty input gives null, not an empty map. Null values are allowed, but any non-null
    // value that is not Serializable raises an exception naming the binding, the value's class,
    // the parameter, the flow id and the URI.
    Map<String, Serializable> validParams = null;
    if ((params != null) && (params.size() > 0)) {
      validParams = new HashMap<String, Serializable>();
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        String name = entry.getKey();
        Object value = entry.getValue();
        if ((value != null) && !(value instanceof Serializable)) {
          AdfcIllegalArgumentException e =
            new AdfcIllegalArgumentException(ExceptionKey.REMOTE_TASK_FLOW_PARAM_NOT_SERIALIZABLE,
                                             null,
                                             new Object[]{getTaskFlowBinding().getFullName(),
                                                          value.getClass().getName(),
                                                          name,
                                                          taskFlowId,
                                                          getURI()});
          LogUtils.reportIncident(LOG, e);
          throw e;
        }
        validParams.put(name, (Serializable)value);
      }
    }
    return validParams;
  }

  /**
   * Container class for the child proxy; it always reports itself as viewable.
   */
  public static class ProducerPageProxyBindingContainer extends DCBindingContainer {
    @Override
    public boolean isViewable() {
      return true;
    }
  }
  
  /**
   * Definition whose containers are ProducerPageProxyBindingContainer instances.
   */
  public static class ProducerPageProxyBindingContainerDef extends DCBindingContainerDef {
    public ProducerPageProxyBindingContainerDef () {
      super();
      mBindingContainerClassName = ProducerPageProxyBindingContainer.class.getName();
    }
    
    @Override
    public void init(HashMap initValues) {
      super.init(initValues);
      // Reassigned after super.init, so the proxy container class is used whatever the init values
      // hold.
      mBindingContainerClassName = ProducerPageProxyBindingContainer.class.getName();
    }
    
   /**
    * Always reports an event map with a dynamic event subscriber, so that events
    * are dispatched to the proxy.
    */
   public boolean hasEventMapWithDynamicEventSubscriber() {
     return true;
   }
  }

  /** 
   * Event dispatch logic that queues events for the remote producer instead of dispatching
   * them to local children.
   */
  private static class RemoteTaskFlowConsumerEventDispatcherImpl
    extends TaskFlowEventDispatcherImpl.TaskFlowEventDispatcherLogic {
    public RemoteTaskFlowConsumerEventDispatcherImpl(DCTaskFlowBinding container) {
      super(container);
    }

    /**
     * Replaces local wildcard dispatch: each event this region should receive is queued for the
     * producer, not delivered to local children.
     */
    @Override
    protected void dispatchEventToChildForWildCards(TaskFlowEventDispatcherImpl dispatcher,
                                                    DCBindingContainer regBnd,
                                                    ArrayList eventsDefsToHandle,
                                                    Event eventObject) {
    
      if (eventObject != null) {
        // The region model is reached through the region container of the binding container being
        // dispatched to.
        DCTaskFlowBinding taskFlowBinding = (DCTaskFlowBinding)regBnd.getRegionContainer();
        TaskFlowRegionModelRemoteConsumer regionModel =
          (TaskFlowRegionModelRemoteConsumer)taskFlowBinding.getRegionModel();
      

        //
        // Events that came from this region's remote producer are not sent back to it.
        //
        boolean isFromRemoteProducer = false;
        // A producer whose remote region id equals this region's id came back from this region's
        // own producer, so the event is dropped to avoid echoing it.
        EventProducer producer = eventObject.getEventProducer();
        if (producer instanceof RemotableEventProducer) {
          String remoteRegionId =
            ((RemotableEventProducer)producer).getRemoteRegionId();
          if ((remoteRegionId != null) &&
              remoteRegionId.equals(regionModel.getRemoteRegionId())) {
            isFromRemoteProducer = true;
          }
        }
                    
        if (!isFromRemoteProducer) {
          // Remote-style events are wrapped with the producer id and queued.
          if (eventObject.getEventConsumptionStyle() == Event.ConsumptionStyle.remote) {
            if (LOG.isFine()) {
              LOG.fine(String.format("ADFc: Dispatching remoteable event '%s'.",
                                     eventObject.getEventName()));
            }
            String producerId = eventObject.getEventProducer().getId();
            RemoteTaskFlowEvent event =
              new RemoteTaskFlowEvent((RemoteEvent)eventObject, producerId);
            regionModel.queueCtxEventForProducer(event);
          } else {
            //
            // Events that are not remoteable are only sent to the producer when support
            // for deprecated remote events is switched on.
            //
            String val =
              InternalConstants.getSystemProperty(ControllerSystemProperty.SUPPORT_DEPRECATED_REMOTE_EVENTS);
            // Boolean.valueOf is true only for "true" in any letter case, so an unset property
            // turns this path off.
            if (Boolean.valueOf(val).equals(Boolean.TRUE)) {
              if (LOG.isFine()) {
                LOG.fine(String.format("ADFc: Dispatching event '%s' even though it is not remoteable.",
                                       eventObject.getEventName()));
              }
              String producerId = eventObject.getEventProducer().getId();
              // Carries the event definitions being handled and the dispatching binding container
              // along with the event.
              RemoteContextualEvent event =
                new RemoteContextualEvent(eventsDefsToHandle,
                                          eventObject,
                                          getBindingContainer(),
                                          producerId);
              regionModel.queueCtxEventForProducer(event);
            } else {
              if (LOG.isFine()) {
                LOG.fine(String.format("ADFc: NOT Dispatching event '%s' - %s is false",
                                       eventObject.getEventName(),
                                       ControllerSystemProperty.SUPPORT_DEPRECATED_REMOTE_EVENTS.getPropertyName()));
              }              
            }
          }
        }
      }
    }
  }

  /**
   * Dispatches events of the consumer proxy one level up to the region container.
   */
  private static class RemoteTaskFlowConsumerProxyEventDispatcherImpl
    extends EventDispatcherImpl {
    
    public RemoteTaskFlowConsumerProxyEventDispatcherImpl(DCBindingContainer container) {
      super(container);
    }

    @Override
    protected void dispatchEventToParent(ArrayList eventsDefsToHandle,
                                         Event eventObject,
                                         String qualifiedProducerName) {
      // Because the proxy is nested in the task flow binding, its region container is the next
      // level up. The producer name is mapped by the resolver before dispatching; without a region
      // container, wildcard dispatch is used.
      DCBindingContainer parentBindContainer = mBndContainer.getRegionContainer();
      if (parentBindContainer != null) {
        EventDispatcher dispatcher = parentBindContainer.getEventDispatcher();
        String resolvedName = getEventNameResolver().mapProducerName(qualifiedProducerName);
        dispatcher.dispatchEvent(eventsDefsToHandle, eventObject, resolvedName);
      } else {
        dispatchEventForWildCards(eventsDefsToHandle, eventObject);
      }
    }
  }

  /**
   * Suspend and resume must alternate, starting from active. Either call made out of turn is
   * reported and thrown as IllegalStateException.
   */
  private static class RemoteConsumerRegionContextChange extends TaskFlowBindingContextChange {
    private TaskFlowRegionModelRemoteConsumer mRegionModel;
    private boolean mActive = true;
    
    RemoteConsumerRegionContextChange(TaskFlowRegionModelRemoteConsumer regionModel) {
      super();
      mRegionModel = regionModel;
    }

    public void suspend(FacesContext context) {
      if (mActive) {
        //
        // Remove the region scope for this nested context.
        //
        mRegionModel.doProcessEndRegion(context, null, false);
        mActive = false;
      } else {
        String msg = AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_ALREADY_SUSPENDED");
        IllegalStateException exp = new IllegalStateException(msg);
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }

    public void resume(FacesContext context) {
      if (!mActive) {
        // Pushes region data again without notifying the context manager, mirroring the suspend.
        mRegionModel.doProcessBeginRegion(false);
        mActive = true;
      } else {
        String msg = AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_NOT_SUSPENDED");
        IllegalStateException exp = new IllegalStateException(msg);
        LogUtils.reportIncident(LOG, exp);
        throw exp;
      }
    }
  }
  
  @Override
  public boolean isUIComponentPresent() {
    // Starts as present, so no client ids or several client ids both report the region as present;
    // only a single id is actually looked up in the view tree.
    boolean found = true;
      
    FacesContext fc = FacesContext.getCurrentInstance();
    Set<String> clientIds = getRegionComponentClientIds();
    if (clientIds.size() == 0) {
      if (LOG.isFinest()) {
        LOG.finest(String.format("ADFc: region '%s' has no clientId to check for presence in view tree",
                                 getTaskFlowBinding().getDef().getName()));
      }
    } else if (clientIds.size() == 1) {
      Iterator<String> iter = clientIds.iterator();
      String id = iter.next();
      found = isComponentPresent(fc, id);
      if (found) {
        if (LOG.isFinest()) {
          LOG.finest(String.format("ADFc: region '%s' found in view tree", id));
        }
      } else {
        if (LOG.isFine()) {
          LOG.fine(String.format("ADFc: region '%s' NOT found in view tree - region will not refresh.",
                                 id));
        }
      }
    } else {
      // With several client ids there is no single component to check, so a warning naming the
      // task flow is logged.
      String[] params = new String[1];
      params[0] = getTaskFlowBinding().getDef().getName();
      LOG.warning("CANNOT_CHECK_VIEW_PRUNING", params);
    }  
    return found;
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // The binding is transient, so it is cleared explicitly; getTaskFlowBinding then resolves it
    // by name on first use.
    mBinding = null;
  }
}
