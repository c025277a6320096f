package oracle.adf.controller.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import oracle.adf.controller.ControllerContext;
import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.ViewPortContext;
import oracle.adf.controller.internal.binding.ViewPortRegionData;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.MetadataService;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.TaskFlowInputParameter;
import oracle.adf.controller.internal.metadata.View;
import oracle.adf.controller.internal.util.ELInterface;
import oracle.adf.controller.internal.util.TaskFlowUtils;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

/**
 * The controller's context. It keeps the view ports and the task flow binding
 * states of a session in the session scope that ADFContext hands out, and the
 * current view port of a request in the request scope (the root view port
 * unless a region made its own view port current).
 */
public final class ControllerContextFwk extends ControllerContext
{
  private static final ADFLogger LOG =
    LogUtils.createADFLogger(ControllerContextFwk.class);

  private static final ControllerContextFwk sInstance = new ControllerContextFwk();

  private static final String SESSION_STATE_KEY = "oracle.adf.controller.sessionState";
  private static final String REQUEST_SESSION_STATE_KEY =
    "oracle.adf.controller.requestSessionState";
  private static final String CURRENT_VIEW_PORT_KEY = "oracle.adf.controller.currentViewPort";
  private static final String BACKING_BEAN_SCOPES_KEY =
    "oracle.adf.controller.backingBeanScopes";

  /** The id of the root view port. */
  private static final String ROOT_VIEW_PORT_ID = "0";

  private final BackingBeanScopeProvider mBackingBeanScopeProvider =
    new BackingBeanScopeProvider();

  private ControllerContextFwk()
  {
  }

  /**
   * @return the controller context
   */
  public static ControllerContextFwk getInstanceFwk()
  {
    return sInstance;
  }

  @Override
  public ViewPortContext getCurrentViewPort()
  {
    return getCurrentViewPortFwk();
  }

  /**
   * @return the view port the request is working in
   */
  public ViewPortContextFwk getCurrentViewPortFwk()
  {
    return getViewPortFwk(getCurrentViewPortId());
  }

  /**
   * Makes a view port the one the request is working in.
   *
   * @param viewPortId the id of the view port
   */
  public void setCurrentViewPort(String viewPortId)
  {
    ADFContext.findCurrent().getRequestScope().put(CURRENT_VIEW_PORT_KEY, viewPortId);
  }

  /**
   * @param viewPortId the id of a view port
   * @return the view port, or null if the session has none of that id
   */
  public ViewPortContextFwk getViewPortFwk(String viewPortId)
  {
    return getSessionState().mViewPorts.get(viewPortId);
  }

  /**
   * @param clientId the client id of a region
   * @return the view port of the region, or null if it has none
   */
  public ViewPortContextFwk getViewPortByClientId(String clientId)
  {
    for (ViewPortContextFwk viewPort : getSessionState().mViewPorts.values())
    {
      if (clientId.equals(viewPort.getClientId()))
      {
        return viewPort;
      }
    }
    return null;
  }

  /**
   * Creates a view port below the current one and starts a task flow in it at
   * the task flow's default activity, once each input parameter value given is
   * set into the value expression of its definition: a view activity makes its
   * page the view of the view port, any other activity leaves it empty. When the
   * region that asks for it is already current (it is starting its task flow
   * anew), the new view port becomes current in its place.
   *
   * @param clientId the client id of the region
   * @param taskFlowId the task flow
   * @param inParams the input parameters of the task flow, or null
   * @param regionData the data of the region being worked in
   * @return the new view port
   * @throws ControllerException if the task flow cannot be found
   */
  public ViewPortContextFwk createChildViewPort(String clientId,
                                                TaskFlowId taskFlowId,
                                                Map<String, Object> inParams,
                                                ViewPortRegionData regionData)
  {
    TaskFlowDefinition definition =
      MetadataService.getInstance().getTaskFlowDefinition(taskFlowId);
    if (definition == null)
    {
      ControllerException exp =
        new ControllerException(ExceptionKey.INVALID_TASKFLOW_ID, null,
                                new Object[] { taskFlowId });
      LogUtils.reportIncident(LOG, exp);
      throw exp;
    }
    // Missing required parameters are logged; the task flow starts all the same.
    TaskFlowUtils.validateInputParams(inParams, definition);
    // Each value given for a declared input parameter goes where the task flow wants it.
    for (TaskFlowInputParameter param : definition.getInputParameters().values())
    {
      if (inParams != null && inParams.containsKey(param.getName()) &&
          param.getValueExpression() != null)
      {
        ELInterface.getInstance().setExpression(param.getValueExpression(),
                                                inParams.get(param.getName()));
      }
    }

    SessionState state = getSessionState();
    String viewPortId = Integer.toString(++state.mLastViewPortId);
    ViewPortContextFwk viewPort =
      new ViewPortContextFwk(viewPortId, getCurrentViewPortId(), clientId, taskFlowId,
                             startAtDefaultActivity(definition));
    state.mViewPorts.put(viewPortId, viewPort);
    if (LOG.isFine())
    {
      LOG.fine("ADFc: created view port '" + viewPortId + "' for region '" + clientId +
               "', task flow '" + taskFlowId + "', view '" + viewPort.getViewId() + "'.");
    }

    if (regionData.isViewPortMadeCurrent())
    {
      regionData.setViewPortId(viewPortId);
      setCurrentViewPort(viewPortId);
    }
    return viewPort;
  }

  /**
   * Releases a view port and, first, the view ports below it. A released
   * view port tells its navigation listeners that there is no new view. If it
   * was current, its parent becomes current.
   *
   * @param viewPortId the id of the view port
   */
  public void releaseViewPort(String viewPortId)
  {
    for (ViewPortContextFwk child : getChildViewPorts(viewPortId))
    {
      releaseViewPort(child.getViewPortId());
    }
    ViewPortContextFwk viewPort = getSessionState().mViewPorts.remove(viewPortId);
    if (viewPortId.equals(getCurrentViewPortId()))
    {
      setCurrentViewPort(viewPort.getParentViewPortId());
    }
    if (LOG.isFine())
    {
      LOG.fine("ADFc: released view port '" + viewPortId + "' of region '" +
               viewPort.getClientId() + "'.");
    }
    viewPort.release();
  }

  /**
   * @return the states of the task flow bindings of the session, by binding full name
   */
  public Map<String, Serializable> getBindingStateMap()
  {
    return getSessionState().mBindingStates;
  }

  /**
   * @return true if the session that held the controller's state earlier in
   *         this request has been invalidated since
   */
  public boolean isSessionInvalidatedDuringRequest()
  {
    ADFContext adfContext = ADFContext.findCurrent();
    Object seen = adfContext.getRequestScope().get(REQUEST_SESSION_STATE_KEY);
    return seen != null && seen != adfContext.getSessionScope().get(SESSION_STATE_KEY);
  }

  /**
   * @return true if the JSF lifecycle is rendering the response
   */
  public boolean isRenderResponsePhase()
  {
    return FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RENDER_RESPONSE;
  }

  /**
   * The model is prepared for rendering at the start of the render response
   * phase.
   *
   * @return true if the JSF lifecycle is rendering the response
   */
  public boolean isPrepareRenderCompleted()
  {
    return isRenderResponsePhase();
  }

  /**
   * @return the provider of the backing bean scopes of the regions
   */
  public BackingBeanScopeProvider getBackingBeanScopeProvider()
  {
    return mBackingBeanScopeProvider;
  }

  /**
   * @param parentViewPortId the id of a view port
   * @return the view ports directly below it
   */
  List<ViewPortContextFwk> getChildViewPorts(String parentViewPortId)
  {
    List<ViewPortContextFwk> children = new ArrayList<ViewPortContextFwk>();
    for (ViewPortContextFwk viewPort : getSessionState().mViewPorts.values())
    {
      if (parentViewPortId.equals(viewPort.getParentViewPortId()))
      {
        children.add(viewPort);
      }
    }
    return children;
  }

  private String getCurrentViewPortId()
  {
    String viewPortId =
      (String) ADFContext.findCurrent().getRequestScope().get(CURRENT_VIEW_PORT_KEY);
    return (viewPortId == null) ? ROOT_VIEW_PORT_ID : viewPortId;
  }

  /**
   * @return the visit to the view that a task flow starts at, or null if its
   *         default activity is not a view
   */
  private static ViewInstanceFwk startAtDefaultActivity(TaskFlowDefinition definition)
  {
    ActivityId activityId = definition.getDefaultActivityId();
    Activity activity = definition.getActivities().get(activityId);
    if (activity != null && "view".equals(activity.getType()))
    {
      return new ViewInstanceFwk(activityId,
                                 ((View) activity.getMetadataObject()).getPageName());
    }
    return null;
  }

  /**
   * @return the controller's state in the session scope, created with the
   *         root view port on first use
   */
  private SessionState getSessionState()
  {
    ADFContext adfContext = ADFContext.findCurrent();
    Map<String, Object> sessionScope = adfContext.getSessionScope();
    SessionState state = (SessionState) sessionScope.get(SESSION_STATE_KEY);
    if (state == null)
    {
      state = new SessionState();
      state.mViewPorts.put(ROOT_VIEW_PORT_ID,
                           new ViewPortContextFwk(ROOT_VIEW_PORT_ID, null, null, null, null));
      sessionScope.put(SESSION_STATE_KEY, state);
    }
    // The first state seen in a request tells whether the session is later replaced.
    adfContext.getRequestScope().putIfAbsent(REQUEST_SESSION_STATE_KEY, state);
    return state;
  }

  /**
   * The controller's state of a session.
   */
  private static final class SessionState implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private final Map<String, ViewPortContextFwk> mViewPorts =
      new LinkedHashMap<String, ViewPortContextFwk>();
    private final HashMap<String, Serializable> mBindingStates =
      new HashMap<String, Serializable>();
    private int mLastViewPortId = 0;
  }

  /**
   * Begins and ends the backing bean scope of a region: while a region is
   * worked in, its client id is on top of the request's scope stack.
   */
  public static final class BackingBeanScopeProvider
  {
    private BackingBeanScopeProvider()
    {
    }

    /**
     * @param clientId the client id of the region entered
     */
    public void begin(String clientId)
    {
      getScopes().push(clientId);
    }

    /**
     * Ends the scope begun last.
     */
    public void end()
    {
      getScopes().pop();
    }

    @SuppressWarnings("unchecked")
    private Stack<String> getScopes()
    {
      Map<String, Object> requestScope = ADFContext.findCurrent().getRequestScope();
      Stack<String> scopes = (Stack<String>) requestScope.get(BACKING_BEAN_SCOPES_KEY);
      if (scopes == null)
      {
        scopes = new Stack<String>();
        requestScope.put(BACKING_BEAN_SCOPES_KEY, scopes);
      }
      return scopes;
    }
  }
}
