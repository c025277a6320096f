/*
 * Checks how a taskFlow executable in a page definition is parsed into a DCTaskFlowBindingDef, and
 * how that def answers activation and refresh questions. Each test uses page() to build a page
 * definition from an XML string and turn it into a binding container. It then uses def() to pull
 * back the def of the executable with id r. setUpJSFObjects binds an ADFContext over the mock
 * request, session and application maps, so EL such as #{requestScope.ok} reads what a test puts
 * into req. unbindContext clears it after each test. Bad attributes fail while the page loads, so
 * the refusal tests wrap def() itself in assertThrows.
 */
package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Map;

import oracle.adf.controller.ControllerException;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCParameter;
import oracle.adf.share.ADFContext;
import oracle.jbo.mom.xml.DefElement;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.junit.After;
import org.junit.Test;

/** A page definition's taskFlow executable, read through retrieveFromXML, then init. */
public class DCTaskFlowBindingDefTest extends AbstractJsfTestCase {
  /**
   * The mock request map, which is also the ADFContext request scope, so a put here changes what
   * requestScope expressions resolve to.
   */
  private Map<String, Object> req;

  @Override
  protected void setUpJSFObjects() throws Exception {
    super.setUpJSFObjects();
    req = externalContext.getRequestMap();
    // The superclass call creates externalContext, so the context can only be bound after it.
    ADFContext.setCurrent(new ADFContext(req, externalContext.getSessionMap(),
                                         externalContext.getApplicationMap()));
  }

  @After
  public void unbindContext() {
    // Clears the current context so the next test cannot see this test's maps.
    ADFContext.setCurrent(null);
  }

  /**
   * Wraps the given executables in a pageDefinition with id p and creates a container named p;
   * page("") gives an empty page, which the refresh tests use only as the container argument.
   */
  private static DCBindingContainer page(String executables) {
    String xml = "<pageDefinition id='p'><executables>" + executables +
                 "</executables></pageDefinition>";
    DCBindingContainerDef def = new DCBindingContainerDef();
    def.loadFromXML(DefElement.parse(new ByteArrayInputStream(xml.getBytes())));
    return def.createBindingContainer(null, null, "p");
  }

  /**
   * The attributes are spliced into a taskFlow element with id r, so def("Refresh='ifNeeded'")
   * loads <taskFlow id='r' Refresh='ifNeeded'/>; the executable found under r is cast to
   * DCBindingContainer to reach its def.
   */
  private static DCTaskFlowBindingDef def(String attributes) {
    return (DCTaskFlowBindingDef)
      ((DCBindingContainer) page("<taskFlow id='r' " + attributes + "/>")
        .findExecutableBinding("r")).getDef();
  }

  @Test
  public void readsTheTaskFlowExecutable() {
    // Attribute values are kept as raw EL text: getTaskFlowId returns "#{requestScope.id}"
    // although req holds no id.
    DCTaskFlowBindingDef def = def("taskFlowId='#{requestScope.id}' parametersMap='#{pm}' " +
      "activation='conditional' active='#{on}' remoteConnectionName='conn' " +
      "processRegionForRefresh='#{ok}'");
    assertEquals(32768, def.getRefreshFlag());
    assertEquals("#{requestScope.id}", def.getTaskFlowId());
    assertEquals("#{pm}", def.getParametersMap());
    assertEquals(DCTaskFlowBindingDef.ActivationType.CONDITIONAL, def.getActivationType());
    assertEquals("#{on}", def.getActiveExpression());
    assertEquals("conn", def.getRemoteConnectionName());
    assertEquals("#{ok}", def.getRefreshableExpression());
  }

  @Test
  public void refreshModeComesFromRefreshOrTheExactRefreshOption() {
    // Refresh alone selects the flag, but adding RefreshOption='exact' to the same ifNeeded gives
    // 8192 instead of RC_IFNEEDED, so the option takes precedence.
    assertEquals(DCTaskFlowBindingDef.RC_IFNEEDED, def("Refresh='ifNeeded'").getRefreshFlag());
    assertEquals(32768, def("Refresh='always'").getRefreshFlag());
    assertEquals(8192, def("Refresh='ifNeeded' RefreshOption='exact'").getRefreshFlag());
  }

  @Test
  public void activationIsImmediateUnlessDeferredOrConditional() {
    // With no activation attribute the def falls back to IMMEDIATE, the same as an explicit
    // immediate.
    assertEquals(DCTaskFlowBindingDef.ActivationType.IMMEDIATE, def("").getActivationType());
    assertEquals(DCTaskFlowBindingDef.ActivationType.IMMEDIATE,
                 def("activation='immediate'").getActivationType());
    assertEquals(DCTaskFlowBindingDef.ActivationType.DEFERRED,
                 def("activation='deferred'").getActivationType());
  }

  @Test
  public void unknownActivationOrConditionalWithoutActiveIsRefused() {
    // The message names the binding id and repeats the rejected value as written.
    assertEquals("Task flow binding r has an unknown activation type sometimes.",
                 assertThrows(ControllerException.class,
                              () -> def("activation='sometimes'")).getMessage());
    String noActive = "Task flow binding r is activated conditionally but gives no active condition.";
    assertEquals(noActive, assertThrows(ControllerException.class,
                                        () -> def("activation='conditional'")).getMessage());
    // An empty active attribute is refused with the same message as a missing one.
    assertEquals(noActive, assertThrows(ControllerException.class,
                                        () -> def("activation='conditional' active=''")).getMessage());
  }

  @Test
  public void refreshableChecksPermissionThenExpressionThenExactRefresh() {
    DCBindingContainer ctr = page("");
    req.put("ok", Boolean.TRUE);
    DCTaskFlowBindingDef def = def("processRegionForRefresh='#{requestScope.ok}'");
    // Flipping the request value flips the answer for the same def, so the expression is evaluated
    // on every call rather than at load.
    assertTrue(def.isRefreshable(ctr, null, 2));
    req.put("ok", Boolean.FALSE);
    assertFalse(def.isRefreshable(ctr, null, 2));

    req.put("ok", Boolean.TRUE);
    DCTaskFlowBindingDef exact = def("RefreshOption='exact' processRegionForRefresh='#{requestScope.ok}'");
    // With the exact option, the same true expression yields false for 2 and true for -1, so the
    // third argument alone decides the result here.
    assertFalse(exact.isRefreshable(ctr, null, 2));
    assertTrue(exact.isRefreshable(ctr, null, -1));

    // With authorization switched on, the plain def refuses even though ok is still TRUE, so the
    // permission check comes before the expression.
    ADFContext.findCurrent().getSecurityContext().setAuthorizationEnabled(true);
    assertFalse(def.isRefreshable(page(""), null, 2));
  }

  @Test
  public void refreshableExpressionDefaultsToTrue() {
    DCBindingContainer ctr = page("");
    // Without processRegionForRefresh the one-argument overload answers true.
    assertTrue(def("").isRefreshable(ctr));
    DCTaskFlowBindingDef def = def("processRegionForRefresh='#{requestScope.ok}'");
    // req has no ok yet, so an expression that resolves to nothing still gives true; only the
    // non-Boolean "yes" below gives false.
    assertTrue(def.isRefreshable(ctr));
    req.put("ok", "yes");
    assertFalse(def.isRefreshable(ctr));
    // A path that cannot be resolved on the string "yes" still gives true, so a failing expression
    // counts as refreshable here.
    assertTrue(def("processRegionForRefresh='#{requestScope.ok.missing}'").isRefreshable(ctr));
  }

  @Test
  public void shouldRefreshRegionByRefreshMode() {
    DCBindingContainer ctr = page("");
    // The string "true" is accepted as true; Boolean.FALSE gives false; a def with neither a
    // condition nor ifNeeded gives false; ifNeeded alone gives true.
    req.put("rc", "true");
    assertTrue(def("RefreshCondition='#{requestScope.rc}'").shouldRefreshRegion(ctr));
    req.put("rc", Boolean.FALSE);
    assertFalse(def("RefreshCondition='#{requestScope.rc}'").shouldRefreshRegion(ctr));
    assertFalse(def("").shouldRefreshRegion(ctr));
    assertTrue(def("Refresh='ifNeeded'").shouldRefreshRegion(ctr));
    req.put("rc", Boolean.TRUE);
    // Even with a true condition, the exact option makes shouldRefreshRegion answer false.
    assertFalse(def("RefreshOption='exact' RefreshCondition='#{requestScope.rc}'")
                  .shouldRefreshRegion(ctr));
    // unlike isRefreshable, a failing refresh condition reaches the caller
    assertThrows(RuntimeException.class,
                 () -> def("RefreshCondition='#{requestScope.rc.missing}'").shouldRefreshRegion(ctr));
  }

  @Test
  public void initializeExecutableBindingSetsEachParameterExpression() {
    // The parameters are given inline so that their order and values can be checked after
    // initialization.
    DCBindingContainer ctr = page("<taskFlow id='r' taskFlowId='/f.xml#f'><parameters>" +
      "<parameter id='a' value='#{requestScope.a}'/><parameter id='b' value='lit'/>" +
      "</parameters></taskFlow>");
    DCTaskFlowBindingDef def =
      (DCTaskFlowBindingDef) ((DCBindingContainer) ctr.findExecutableBinding("r")).getDef();
    // A new binding, separate from the one the container built, so any parameters it holds come
    // only from initializeExecutableBinding.
    DCTaskFlowBinding fresh = new DCTaskFlowBinding();
    def.initializeExecutableBinding(null, ctr, fresh);
    StringBuilder params = new StringBuilder();
    for (DCParameter p : fresh.getParametersList())
      params.append(p.getName()).append('=').append(p.getExpression()).append(';');
    // Parameters keep their XML order, EL values stay unevaluated, and literals pass through
    // unchanged.
    assertEquals("a=#{requestScope.a};b=lit;", params.toString());
  }
}
