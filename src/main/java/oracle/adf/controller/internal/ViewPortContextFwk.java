package oracle.adf.controller.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowContext;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.ViewPortContext;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.MetadataService;
import oracle.adf.controller.internal.metadata.View;
import oracle.adf.controller.internal.metadata.xml.MetadataResourceXmlImpl;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.model.ControlFlowCase;
import oracle.adf.controller.security.AuthorizationException;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * The controller's view port. The root view port shows the JSF view root and
 * runs the unbounded task flow; a child view port runs a bounded task flow for
 * a region and shows the view its task flow is at. View ports live in the
 * session; a view port knows its parent by id.
 */
public final class ViewPortContextFwk extends ViewPortContext
{
  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG =
    LogUtils.createADFLogger(ViewPortContextFwk.class);

  private final String mViewPortId;
  private final String mParentViewPortId;
  private final String mClientId;
  private final TaskFlowId mInitialTaskFlowId;
  private final TaskFlowContext mTaskFlowContext;
  private ViewInstanceFwk mCurrentViewInstance;
  private final List<NavigationListener> mNavigationListeners =
    new ArrayList<NavigationListener>();
  private final List<ParentActionEvent> mParentActionEvents =
    new ArrayList<ParentActionEvent>();
  private AuthorizationException mAuthorizationFailure;
  private boolean mReleased = false;

  /**
   * @param viewPortId the id of the view port
   * @param parentViewPortId the id of the parent view port, null for the root
   * @param clientId the client id of the region, null for the root
   * @param taskFlowId the task flow the view port runs, null for the root
   * @param viewInstance the view the task flow starts at, or null if it starts
   *        at no view
   */
  ViewPortContextFwk(String viewPortId, String parentViewPortId,
                     String clientId, TaskFlowId taskFlowId,
                     ViewInstanceFwk viewInstance)
  {
    mViewPortId = viewPortId;
    mParentViewPortId = parentViewPortId;
    mClientId = clientId;
    mInitialTaskFlowId = taskFlowId;
    mTaskFlowContext = new TaskFlowContext(taskFlowId);
    mCurrentViewInstance = viewInstance;
  }

  public String getViewPortId()
  {
    return mViewPortId;
  }

  /**
   * @return the client id of the region the view port belongs to, null for the root
   */
  public String getClientId()
  {
    return mClientId;
  }

  /**
   * @return the parent view port, null for the root
   */
  public ViewPortContextFwk getParentViewPort()
  {
    return (mParentViewPortId == null) ? null :
      ControllerContextFwk.getInstanceFwk().getViewPortFwk(mParentViewPortId);
  }

  /**
   * @return the id of the parent view port, null for the root
   */
  String getParentViewPortId()
  {
    return mParentViewPortId;
  }

  /**
   * @return the task flow the view port was started with, null for the root
   */
  public TaskFlowId getInitialTaskFlowId()
  {
    return mInitialTaskFlowId;
  }

  public TaskFlowContext getTaskFlowContext()
  {
    return mTaskFlowContext;
  }

  @Override
  public String getViewId()
  {
    ViewInstanceFwk viewInstance = getCurrentViewInstance();
    return (viewInstance == null) ? null : viewInstance.getViewId();
  }

  /**
   * @return the view activity the view port shows, or null
   */
  public ActivityId getViewActivityId()
  {
    ViewInstanceFwk viewInstance = getCurrentViewInstance();
    return (viewInstance == null) ? null : viewInstance.getActivityId();
  }

  /**
   * The root view port follows the JSF view root: when the view root shows
   * another view, a new instance stands for it and the navigation listeners
   * are told that the view port left the previous view.
   *
   * @return the visit to the view the view port shows, or null if it shows none
   */
  public ViewInstanceFwk getCurrentViewInstance()
  {
    if (mParentViewPortId == null)
    {
      UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
      String viewId = (viewRoot == null) ? null : viewRoot.getViewId();
      if (mCurrentViewInstance == null ||
          !Objects.equals(viewId, mCurrentViewInstance.getViewId()))
      {
        ViewInstanceFwk previous = mCurrentViewInstance;
        mCurrentViewInstance =
          new ViewInstanceFwk(findUnboundedViewActivity(viewId), viewId);
        if (previous != null)
        {
          notifyNavigationListeners(new NavigationEvent(previous.getActivityId(),
                                                        mCurrentViewInstance.getActivityId()));
        }
      }
    }
    return mCurrentViewInstance;
  }

  /**
   * @return true if the view port shows no view
   */
  public boolean isEmpty()
  {
    return getCurrentViewInstance() == null;
  }

  /**
   * @return true once the view port has been released
   */
  public boolean isQueuedForRelease()
  {
    return mReleased;
  }

  /**
   * The controller holds no data of its own for a view, so its views never
   * have data that is out of step with their bindings.
   *
   * @return false
   */
  public boolean isDataDirty()
  {
    return false;
  }

  /**
   * @param viewId a view id
   * @return the path of the page that shows the view
   */
  public String getPhysicalURI(String viewId)
  {
    return RequestContext.getCurrentInstance().getPageResolver().getPhysicalURI(viewId);
  }

  /**
   * The cases that lead away from the current view by an outcome: those of
   * its own control flow rule first, then those of the rule for any activity
   * ("*"). An outcome is given once, by the first case that names it.
   *
   * @return the cases by their from-outcome
   */
  public Map<String, ControlFlowCase> getActionCases()
  {
    Map<String, ControlFlowCase> cases = new LinkedHashMap<String, ControlFlowCase>();
    ActivityId activityId = getViewActivityId();
    if (activityId != null)
    {
      TaskFlowId taskFlowId = activityId.getTaskFlowId();
      Map<oracle.adf.controller.internal.metadata.ActivityId, ? extends ControlFlowRule> rules =
        getControlFlowRules(taskFlowId);
      addOutcomeCases(cases, rules.get(activityId));
      addOutcomeCases(cases,
        rules.get(new oracle.adf.controller.internal.metadata.ActivityId(taskFlowId, "*")));
    }
    return cases;
  }

  /**
   * @return the client ids of all view ports below this one
   */
  public Collection<String> getChildViewPortClientIds()
  {
    List<String> clientIds = new ArrayList<String>();
    for (ViewPortContextFwk child :
         ControllerContextFwk.getInstanceFwk().getChildViewPorts(mViewPortId))
    {
      clientIds.add(child.getClientId());
      clientIds.addAll(child.getChildViewPortClientIds());
    }
    return clientIds;
  }

  /**
   * @return the outcomes raised for the pages containing this view port, not
   *         yet handed on
   */
  public List<ParentActionEvent> getParentActionEvents()
  {
    return mParentActionEvents;
  }

  public void clearParentActionEvents()
  {
    mParentActionEvents.clear();
  }

  public void addNavigationListener(NavigationListener listener)
  {
    mNavigationListeners.add(listener);
  }

  public void removeNavigationListener(NavigationListener listener)
  {
    mNavigationListeners.remove(listener);
  }

  public Collection<NavigationListener> getNavigationListeners()
  {
    return mNavigationListeners;
  }

  /**
   * Keeps an authorization failure for this view port; nothing is thrown.
   *
   * @param exception the failure
   */
  public void handleAuthorizationFailure(AuthorizationException exception)
  {
    if (LOG.isFine())
    {
      LOG.fine("ADFc: view port '" + mViewPortId + "' keeps authorization failure: " +
               exception.getMessage());
    }
    mAuthorizationFailure = exception;
  }

  /**
   * @return the last authorization failure handed to this view port, or null
   */
  public AuthorizationException getAuthorizationFailure()
  {
    return mAuthorizationFailure;
  }

  /**
   * Leaves the current view without a new one and tells the navigation
   * listeners so.
   */
  void release()
  {
    ActivityId previousViewActivityId = getViewActivityId();
    mReleased = true;
    mCurrentViewInstance = null;
    notifyNavigationListeners(new NavigationEvent(previousViewActivityId, null));
  }

  private void notifyNavigationListeners(NavigationEvent event)
  {
    // Listeners may remove themselves while they are told.
    for (NavigationListener listener :
         new ArrayList<NavigationListener>(mNavigationListeners))
    {
      listener.notify(event);
    }
  }

  private static void addOutcomeCases(Map<String, ControlFlowCase> cases,
                                      ControlFlowRule rule)
  {
    if (rule != null)
    {
      for (ControlFlowCase c : rule.getOutcomeOnlyCases().values())
      {
        cases.putIfAbsent(c.getFromOutcome(), c);
      }
      for (ControlFlowCase c : rule.getActionAndOutcomeCases().values())
      {
        cases.putIfAbsent(c.getFromOutcome(), c);
      }
    }
  }

  private static Map<oracle.adf.controller.internal.metadata.ActivityId, ? extends ControlFlowRule>
    getControlFlowRules(TaskFlowId taskFlowId)
  {
    MetadataService service = MetadataService.getInstance();
    if (taskFlowId == null)
    {
      return service.getMetadataResource(MetadataService.UNBOUNDED_DOCUMENT).getControlFlowRules();
    }
    return service.getTaskFlowDefinition(taskFlowId).getControlFlowRules();
  }

  /**
   * @return the view activity of the unbounded task flow whose page is the
   *         view, or null
   */
  private static ActivityId findUnboundedViewActivity(String viewId)
  {
    MetadataResourceXmlImpl unbounded =
      MetadataService.getInstance().getMetadataResource(MetadataService.UNBOUNDED_DOCUMENT);
    if (unbounded != null && viewId != null)
    {
      for (Activity activity : unbounded.getActivities().values())
      {
        if ("view".equals(activity.getType()) &&
            viewId.equals(((View) activity.getMetadataObject()).getPageName()))
        {
          return activity.getId();
        }
      }
    }
    return null;
  }
}
