/*
 * Checks how AuthorizationEnforcer decides view access for task flows, unbounded activities, pages
 * and regions under a session-wide security context. setUpJSFObjects builds one shared state per
 * test: a view root on /home.jspx, an ADFContext over the mock maps, a binding context with two
 * page definitions in the session, and a security context for alice. In that context OPEN and
 * homePageDef are granted VIEW, while SECRET and searchPageDef are not. Denials are read back from
 * the current view port's authorization failure and from messages captured on the enforcer's
 * logger. resetState undoes every global change, including system properties and design-time mode,
 * so that tests stay independent.
 */
package oracle.adf.controller.internal.security;

import static org.junit.Assert.*;

import java.beans.Beans;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.faces.component.UIViewRoot;
import javax.security.auth.Subject;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.config.ControllerProperty;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.binding.DCTaskFlowBinding;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.View;
import oracle.adf.controller.security.AuthorizationException;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.share.ADFContext;
import oracle.adf.share.security.SecurityContext;
import oracle.adf.share.security.binding.BindingPermission;
import oracle.adf.view.rich.model.RegionModel;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.After;
import org.junit.Test;

/**
 * View-access checks of task flows, unbounded activities, pages and regions, as the enforcer and
 * the task flow binding join them.
 */
public class AuthorizationEnforcerTest extends AbstractJsfTestCase
{
  /**
   * Every task flow used here is declared in DOC. HOME and SEARCH have a null TaskFlowId, so they
   * name unbounded activities.
   */
  private static final String DOC = "/WEB-INF/secure-flows.xml";
  private static final TaskFlowId OPEN = new TaskFlowId(DOC, "open");
  private static final TaskFlowId SECRET = new TaskFlowId(DOC, "secret");
  private static final ActivityId HOME = new ActivityId(null, "home");
  private static final ActivityId SEARCH = new ActivityId(null, "search");
  /**
   * Session key that, when set, asks the enforcer to invalidate cached binding state on its next
   * check.
   */
  private static final String FLAG = AuthorizationEnforcer.SESSION_INVALIDATE_BINDINGCONTAINER_DEF;

  private RequestContext mRequestContext;
  private BindingContext mBindingContext;
  private SecurityContext mSecurity;
  /**
   * Raw record messages, unformatted, so the assertions search for the bracketed parameter list as
   * it appears in the message text.
   */
  private final List<String> mLog = new ArrayList<String>();
  private final Logger mLogger = Logger.getLogger(AuthorizationEnforcer.class.getName());
  private final Handler mHandler = new Handler()
  {
    @Override public void publish(LogRecord record) { mLog.add(record.getMessage()); }
    @Override public void flush() { }
    @Override public void close() { }
  };

  /**
   * The grant set below drives the tests. OPEN and homePageDef are granted VIEW. SECRET,
   * searchPageDef and the fallback flow are not, until a test grants them.
   */
  @Override
  protected void setUpJSFObjects() throws Exception
  {
    super.setUpJSFObjects();
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/home.jspx");
    facesContext.setViewRoot(root);
    ADFContext.setCurrent(new ADFContext(externalContext.getRequestMap(),
                                         externalContext.getSessionMap(),
                                         externalContext.getApplicationMap()));
    mRequestContext = new RequestContextFactoryImpl().createContext(externalContext);
    mBindingContext = new BindingContext();
    mBindingContext.addPageDefinition("/home.jspx", "security/homePageDef.xml");
    mBindingContext.addPageDefinition("/search.jspx", "security/searchPageDef.xml");
    // The binding context is found through the session under CONTEXT_ID. Removing that entry is
    // how a test simulates a missing binding context.
    externalContext.getSessionMap().put(BindingContext.CONTEXT_ID, mBindingContext);
    Subject subject = new Subject();
    subject.getPrincipals().add(new Principal()
    {
      public String getName() { return "staff"; }
    });
    mSecurity = new SecurityContext();
    mSecurity.setAuthorizationEnabled(true);
    mSecurity.setUserName("alice");
    mSecurity.setSubject(subject);
    mSecurity.grant(new BindingPermission(OPEN.getFullyQualifiedName(), "VIEW"));
    mSecurity.grant(new BindingPermission("homePageDef", "VIEW"));
    ADFContext.getCurrent().setSecurityContext(mSecurity);
    mLogger.addHandler(mHandler);
    // FINE lets the enforcer's detailed messages reach mHandler, including the denial log that
    // names principals.
    mLogger.setLevel(Level.FINE);
  }

  /**
   * Undoes every global side effect of a test. That covers the handler, the logger level (null
   * inherits again), both controller system properties, design-time mode, the request context and
   * the current ADFContext.
   */
  @After
  public void resetState()
  {
    mLogger.removeHandler(mHandler);
    mLogger.setLevel(null);
    System.clearProperty(ControllerProperty.ACTIVITY_SECURITY_MODE.getPropertyName());
    System.clearProperty(ControllerProperty.UNAUTHORIZED_REGION_TASKFLOW.getPropertyName());
    Beans.setDesignTime(false);
    mRequestContext.release();
    ADFContext.setCurrent(null);
  }

  /**
   * Reads the AuthorizationException left on the current view port. A null result means no denial
   * was recorded.
   */
  private static AuthorizationException failure()
  {
    return ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().getAuthorizationFailure();
  }

  private static View view(ActivityId id)
  {
    return (View) MetadataService.getInstance().getActivity(id).getMetadataObject();
  }

  /**
   * Asserts a recorded denial of VIEW whose target is the given name: a fully qualified task flow
   * name or a page definition name.
   */
  private void assertFailure(String target)
  {
    AuthorizationException e = failure();
    assertNotNull("failure handed to the view port", e);
    assertEquals(target, e.getTarget());
    assertEquals("VIEW", e.getOperation());
  }

  @Test
  public void authorizationOffOrDesignTimeLetsEverythingPassWithoutInvalidating()
  {
    DCBindingContainerDef searchDef = mBindingContext.findBindingContainerDefByPath("/search.jspx");
    externalContext.getSessionMap().put(FLAG, Boolean.TRUE);
    mSecurity.setAuthorizationEnabled(false);
    assertEverythingPasses(searchDef);
    mSecurity.setAuthorizationEnabled(true);
    Beans.setDesignTime(true);
    assertEverythingPasses(searchDef);
  }

  private void assertEverythingPasses(DCBindingContainerDef searchDef)
  {
    assertTrue(AuthorizationEnforcer.isAuthorized(SECRET, OperationType.VIEW));
    assertTrue(AuthorizationEnforcer.isAuthorized(SEARCH, OperationType.VIEW));
    AuthorizationEnforcer.checkRead(SECRET);
    AuthorizationEnforcer.checkRead(SEARCH);
    // The cast picks the overload that takes a TaskFlowId. A null flow means the page is checked
    // on its own.
    AuthorizationEnforcer.checkPermission((TaskFlowId) null, view(SEARCH), OperationType.VIEW);
    assertNull(failure());
    assertEquals(Boolean.TRUE, externalContext.getSessionMap().get(FLAG));
    assertSame(searchDef, mBindingContext.findBindingContainerDefByPath("/search.jspx"));
  }

  @Test
  public void taskFlowCheckPassesWhenGrantedAndReportsDenialToViewPortAndLog()
  {
    assertTrue(AuthorizationEnforcer.isAuthorized(OPEN, OperationType.VIEW));
    AuthorizationEnforcer.checkRead(OPEN);
    assertNull(failure());
    assertTrue(mLog.toString(), mLog.isEmpty());

    assertFalse(AuthorizationEnforcer.isAuthorized(SECRET, OperationType.VIEW));
    assertFalse("a grant covers only its own actions",
                AuthorizationEnforcer.isAuthorized(OPEN, OperationType.CUSTOMIZE));
    AuthorizationEnforcer.checkRead(SECRET);
    assertFailure(SECRET.getFullyQualifiedName());
    String log = mLog.toString();
    assertTrue(log, log.contains("[alice, /WEB-INF/secure-flows.xml#secret, VIEW]"));
    assertTrue(log, log.contains("principals=staff"));
  }

  @Test
  public void unboundedViewActivityIsCheckedThroughItsPageDefinition()
  {
    assertTrue(AuthorizationEnforcer.isAuthorized(HOME, OperationType.VIEW));
    AuthorizationEnforcer.checkRead(HOME);
    assertNull(failure());

    assertFalse(AuthorizationEnforcer.isAuthorized(SEARCH, OperationType.VIEW));
    AuthorizationEnforcer.checkRead(SEARCH);
    assertFailure("searchPageDef");
    assertTrue(mLog.toString(), mLog.toString().contains("[alice, searchPageDef, VIEW]"));
  }

  @Test
  public void pageIsCheckedThroughItsPageDefinitionOnlyWithoutTaskFlow()
  {
    AuthorizationEnforcer.checkPermission((TaskFlowId) null, view(HOME), OperationType.VIEW);
    assertNull(failure());
    AuthorizationEnforcer.checkPermission(OPEN, view(SEARCH), OperationType.VIEW);
    assertNull("a page in a task flow is left to the task flow's check", failure());

    AuthorizationEnforcer.checkPermission((TaskFlowId) null, view(SEARCH), OperationType.VIEW);
    assertFailure("searchPageDef");
  }

  @Test
  public void pageWithoutPageDefinitionOrActivityWithoutMetadataIsLeftAlone()
  {
    // Maps the page to searchPageDef, which alice lacks, so the denial below follows from
    // resolving the id as a view id.
    mBindingContext.addPageDefinition("/unknown.jspx", "security/searchPageDef.xml");
    // An activity without metadata stands for the view of its local id.
    assertFalse(AuthorizationEnforcer.isAuthorized(new ActivityId(null, "/unknown.jspx"),
                                                   OperationType.VIEW));
    // The error view has no page definition: nothing guards it.
    assertTrue(AuthorizationEnforcer.isAuthorized(new ActivityId(null, "error"), OperationType.VIEW));
    // checkRead on the error activity, which has no page definition, records no failure either.
    AuthorizationEnforcer.checkRead(new ActivityId(null, "error"));
    assertNull(failure());
  }

  @Test
  public void boundedFlowActivitiesAreLeftToTheirTaskFlowCheck()
  {
    ActivityId hidden = new ActivityId(SECRET, "hidden");
    assertTrue(AuthorizationEnforcer.isAuthorized(hidden, OperationType.VIEW));
    AuthorizationEnforcer.checkRead(hidden);
    assertNull(failure());
  }

  @Test
  public void viewActivityOnlyModeSkipsNonViewActivities()
  {
    ActivityId done = new ActivityId(OPEN, "done");
    ActivityId start = new ActivityId(OPEN, "start");
    String mode = ControllerProperty.ACTIVITY_SECURITY_MODE.getPropertyName();
    assertTrue(AuthorizationEnforcer.isPermissionCheckRequired(done));
    System.setProperty(mode, "all");
    assertTrue(AuthorizationEnforcer.isPermissionCheckRequired(done));

    System.setProperty(mode, "view-activity-only");
    assertFalse(AuthorizationEnforcer.isPermissionCheckRequired(done));
    assertTrue(AuthorizationEnforcer.isPermissionCheckRequired(start));
    assertTrue("an activity without metadata is checked",
               AuthorizationEnforcer.isPermissionCheckRequired(new ActivityId(OPEN, "nothing")));
    // Unbounded views are still checked in this mode.
    assertFalse(AuthorizationEnforcer.isAuthorized(SEARCH, OperationType.VIEW));
  }

  @Test
  public void invalidationFlagDropsPageDefinitionAndResetsRegionsOnce()
  {
    DCBindingContainer home = mBindingContext.findBindingContainerByPath("/home.jspx");
    DCBindingContainerDef homeDef = home.getDef();
    DCTaskFlowBinding region = (DCTaskFlowBinding) home.findExecutableBinding("secretRegion");
    assertFalse(region.isViewableInternal(SECRET));
    mSecurity.grant(new BindingPermission(SECRET.getFullyQualifiedName(), "VIEW"));
    assertFalse("the region keeps its calculated security", region.isViewableInternal(SECRET));

    externalContext.getSessionMap().put(FLAG, Boolean.TRUE);
    AuthorizationEnforcer.checkRead(HOME);
    assertNull(failure());
    assertFalse(externalContext.getSessionMap().containsKey(FLAG));
    assertTrue(home.hasDefinitionBeenUpdated());
    assertNotSame(homeDef, mBindingContext.findBindingContainerDefByPath("/home.jspx"));
    assertTrue("the region is back to default security", region.isViewableInternal(SECRET));
  }

  @Test
  public void invalidationFlagOnTaskFlowCheckResetsRegionsOnlyAndWaitsForBindingContext()
  {
    DCBindingContainer home = mBindingContext.findBindingContainerByPath("/home.jspx");
    DCTaskFlowBinding region = (DCTaskFlowBinding) home.findExecutableBinding("secretRegion");
    assertFalse(region.isViewableInternal(SECRET));
    mSecurity.grant(new BindingPermission(SECRET.getFullyQualifiedName(), "VIEW"));
    externalContext.getSessionMap().put(FLAG, Boolean.TRUE);

    externalContext.getSessionMap().remove(BindingContext.CONTEXT_ID);
    AuthorizationEnforcer.checkRead(OPEN);
    assertEquals("no binding context: the flag stays",
                 Boolean.TRUE, externalContext.getSessionMap().get(FLAG));
    assertNull(failure());

    externalContext.getSessionMap().put(BindingContext.CONTEXT_ID, mBindingContext);
    AuthorizationEnforcer.checkRead(OPEN);
    assertFalse(externalContext.getSessionMap().containsKey(FLAG));
    assertFalse("a task flow check has no page definition to drop", home.hasDefinitionBeenUpdated());
    assertTrue(region.isViewableInternal(SECRET));
  }

  /**
   * Makes home the current bindings entry and starts the secretRegion region, so that getViewId
   * reflects what the enforcer allowed.
   */
  private RegionModel beginRegion()
  {
    DCBindingContainer home = mBindingContext.findBindingContainerByPath("/home.jspx");
    mBindingContext.setCurrentBindingsEntry(home);
    RegionModel model =
      (RegionModel) ((DCTaskFlowBinding) home.findExecutableBinding("secretRegion")).getRegionModel();
    model.processBeginRegion(facesContext, null);
    return model;
  }

  @Test
  public void regionOfUnauthorizedTaskFlowStaysEmpty()
  {
    // SECRET is not granted and no fallback is configured, so the region has no view id.
    RegionModel model = beginRegion();
    assertNull(model.getViewId(facesContext));
    model.processEndRegion(facesContext, null);
  }

  @Test
  public void regionOfUnauthorizedTaskFlowShowsFallbackTaskFlowIfViewable()
  {
    // Names a fallback flow and grants it VIEW, so the denied region shows the fallback's view,
    // /sorry.jsff.
    System.setProperty(ControllerProperty.UNAUTHORIZED_REGION_TASKFLOW.getPropertyName(),
                       DOC + "#fallback");
    mSecurity.grant(new BindingPermission(DOC + "#fallback", "VIEW"));
    RegionModel model = beginRegion();
    assertEquals("/sorry.jsff", model.getViewId(facesContext));
    model.processEndRegion(facesContext, null);
  }

  @Test
  public void regionStaysEmptyWhenFallbackTaskFlowIsUnauthorizedToo()
  {
    System.setProperty(ControllerProperty.UNAUTHORIZED_REGION_TASKFLOW.getPropertyName(),
                       DOC + "#fallback");
    // The fallback is named but not granted, so the region shows nothing at all.
    RegionModel model = beginRegion();
    assertNull(model.getViewId(facesContext));
    model.processEndRegion(facesContext, null);
  }
}
