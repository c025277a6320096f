/*
 * Tests the region models of task flow bindings on a page definition: how a region starts its task
 * flow in a view port, reports its view, actions and client ids, and is refreshed, released or
 * made active. Each test drives a model through processBeginRegion and processEndRegion. Between
 * the two calls the region's view port is current, and after them the previous one is current
 * again, so state is read in between. Values put into req feed the EL expressions of the bindings,
 * such as the task flow id, the active and refresh conditions and input parameters, so changing
 * them between calls changes what the bindings compute.
 */
package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.view.rich.model.RegionModel;

import org.junit.Test;

public class TaskFlowRegionTest extends RegionTestHost {
  private static final String SHOP = "/WEB-INF/region-flows.xml#shop";
  private static final String OTHER = "/WEB-INF/region-flows.xml#other";
  /**
   * Page definition name of the shop flow's browse page as it appears in nested client ids,
   * between the outer region's id and the inner binding's name.
   */
  private static final String NESTED = "browsePageDef_WEB_INF_region_flows_xml_shop";

  @Test
  public void playsTheRegionOfALocalTaskFlow() {
    // The label feeds the display name expression of the checkout case, which is evaluated when
    // getActions is called.
    req.put("label", "Check out");
    TaskFlowRegionModelViewPort m = model("region1");
    m.processBeginRegion(facesContext, null);
    // While the region is begun its own view port is current, and it is the one recorded under the
    // region's client id.
    String childId = currentViewPortId();
    assertEquals(childId, viewPortOf("mainPageDef.region1"));
    assertTrue(m.isCurrent());
    assertEquals("/browse.jsff", m.getViewId(facesContext));
    assertEquals("mainPageDef.region1", m.getClientId());
    // Capabilities keep the order of the outcomes; toCart has no display name, so it prints as
    // null below.
    assertEquals(new LinkedHashSet<>(Arrays.asList("toCart", "checkout", "home")),
                 m.getCapabilities());
    StringBuilder actions = new StringBuilder();
    for (RegionModel.RegionAction a : m.getActions())
      actions.append(a.getOutcome()).append('=').append(a.getDisplayName()).append(';');
    assertEquals("toCart=null;checkout=Check out;home=Home;", actions.toString());

    // a region on the region's page gets a view port below the region's one
    DCTaskFlowBinding inner =
      (DCTaskFlowBinding) m.getCurrentBindingContainer().findExecutableBinding("inner");
    // The inner binding belongs to the binding container of the region's current view, so it can
    // only be found while the outer region is begun.
    TaskFlowRegionModelViewPort im = modelOf(inner);
    im.processBeginRegion(facesContext, null);
    assertEquals("/other.jsff", im.getViewId(facesContext));
    im.processEndRegion(facesContext, null);
    // Ending the inner region restores the outer region's view port, not the page's.
    assertEquals(childId, currentViewPortId());
    // The outer model's client ids include those of regions nested in it, with the ids joined by
    // dots.
    assertEquals(new HashSet<>(Arrays.asList("mainPageDef.region1",
                                             "mainPageDef.region1." + NESTED + ".inner")),
                 m.getAllClientIds());

    m.processEndRegion(facesContext, null);
    // After the outer end, the page's view port, with id 0, is current again and the model no
    // longer is.
    assertEquals("0", currentViewPortId());
    assertFalse(m.isCurrent());
  }

  @Test
  public void displayNameThatIsNotAStringIsRefused() {
    // A number instead of a string makes the display name evaluation fail, but only once
    // getActions evaluates it.
    req.put("label", 42);
    TaskFlowRegionModelViewPort m = model("region1");
    m.processBeginRegion(facesContext, null);
    assertEquals("The display name expression #{requestScope.label} of a control flow case "
                 + "did not evaluate to a string.",
                 assertThrows(ControllerException.class, m::getActions).getMessage());
    // Ends the region, so the page's view port is current again after the exception.
    m.processEndRegion(facesContext, null);
  }

  @Test
  public void refreshStartsTheTaskFlowInANewViewPort() {
    TaskFlowRegionModelViewPort m = model("region1");
    m.processBeginRegion(facesContext, null);
    m.processEndRegion(facesContext, null);
    // The view port recorded for the region after its first run, compared below with the next one.
    String first = viewPortOf("mainPageDef.region1");

    // outside the region: the model is released and the next one starts anew
    m.refresh(facesContext);
    assertTrue(m.isReleased());
    assertNull(viewPortOf("mainPageDef.region1"));
    // A fresh model from the same binding starts the task flow in a new view port.
    TaskFlowRegionModelViewPort m2 = model("region1");
    m2.processBeginRegion(facesContext, null);
    String second = currentViewPortId();
    assertNotEquals(first, second);

    // inside the region: a new view port becomes current in place of the old one
    m2.refresh(facesContext);
    String third = currentViewPortId();
    assertNotEquals(second, third);
    // The replaced view port is gone from the controller, while the model stays current with the
    // task flow restarted at its first view.
    assertNull(controller().getViewPortFwk(second));
    assertTrue(m2.isCurrent());
    assertEquals("/browse.jsff", m2.getViewId(facesContext));
    m2.processEndRegion(facesContext, null);
    assertEquals("0", currentViewPortId());
  }

  @Test
  public void releaseReleasesViewPortsAndNestedBindings() {
    DCTaskFlowBinding b = binding("region1");
    TaskFlowRegionModelViewPort m = modelOf(b);
    m.processBeginRegion(facesContext, null);
    DCBindingContainer nested = m.getCurrentBindingContainer();
    TaskFlowRegionModelViewPort im = modelOf((DCTaskFlowBinding) nested.findExecutableBinding("inner"));
    im.processBeginRegion(facesContext, null);
    im.processEndRegion(facesContext, null);
    m.processEndRegion(facesContext, null);
    String innerId = "mainPageDef.region1." + NESTED + ".inner";
    // The nested region's view port exists before release, so the null check below shows that
    // release reaches it.
    assertNotNull(viewPortOf(innerId));

    // Releasing the outer model releases its view port, the nested one, the nested binding
    // container and the binding's region bindings.
    m.release(facesContext);
    assertTrue(m.isReleased());
    assertNull(viewPortOf("mainPageDef.region1"));
    assertNull(viewPortOf(innerId));
    assertTrue(nested.isReleased());
    assertTrue(b.getRegionBindings().isEmpty());
    // A released model refuses further use.
    assertThrows(IllegalStateException.class, m::getClientId);

    // shown again, the region and its nested region start anew
    TaskFlowRegionModelViewPort m2 = modelOf(b);
    m2.processBeginRegion(facesContext, null);
    TaskFlowRegionModelViewPort im2 =
      modelOf((DCTaskFlowBinding) m2.getCurrentBindingContainer().findExecutableBinding("inner"));
    im2.processBeginRegion(facesContext, null);
    assertEquals("/other.jsff", im2.getViewId(facesContext));
    im2.processEndRegion(facesContext, null);
    m2.processEndRegion(facesContext, null);
  }

  @Test
  public void immediateActivatesAtFirstUseDeferredAtFirstBegin() {
    // The immediate binding region1 turns active as soon as its region model is first requested.
    binding("region1").getRegionModel();
    assertTrue(binding("region1").isActive());

    // The deferred binding stays inactive and shows no view until its region begins.
    TaskFlowRegionModelViewPort m = model("later");
    assertFalse(binding("later").isActive());
    assertNull(m.getViewId(facesContext));
    m.processBeginRegion(facesContext, null);
    assertTrue(binding("later").isActive());
    assertEquals("/browse.jsff", m.getViewId(facesContext));
    m.processEndRegion(facesContext, null);
  }

  @Test
  public void conditionalRegionIsActiveWhileItsConditionIsTrue() {
    // With the condition false the region shows no view and no view port is created for it.
    req.put("on", Boolean.FALSE);
    TaskFlowRegionModelViewPort m = model("cond");
    m.processBeginRegion(facesContext, null);
    assertNull(m.getViewId(facesContext));
    m.processEndRegion(facesContext, null);
    assertNull(viewPortOf("mainPageDef.cond"));

    // The condition may be the string "true" as well as a Boolean; the page refresh evaluates it
    // again.
    req.put("on", "true");
    page.refresh(2);
    assertTrue(binding("cond").isActive());
    assertEquals("/browse.jsff", model("cond").getViewId(facesContext));

    // Turning the condition false again deactivates the binding and drops its view port.
    req.put("on", Boolean.FALSE);
    page.refresh(2);
    assertFalse(binding("cond").isActive());
    assertNull(viewPortOf("mainPageDef.cond"));

    // A null condition and a value that is neither a boolean nor a string each make the refresh
    // throw, with different messages.
    req.remove("on");
    assertEquals("The active condition of task flow binding cond evaluated to null.",
                 assertThrows(ControllerException.class, () -> page.refresh(2)).getMessage());
    req.put("on", 1);
    assertEquals("The active condition #{requestScope.on} of task flow binding cond did not "
                 + "evaluate to a boolean or a string.",
                 assertThrows(ControllerException.class, () -> page.refresh(2)).getMessage());
  }

  @Test
  public void taskFlowIdFromElIsAStringOrATaskFlowId() {
    DCTaskFlowBinding b = binding("dyn");
    // A string id is parsed, a TaskFlowId is returned as it is, and an empty string gives no task
    // flow id.
    req.put("tfid", SHOP);
    assertEquals(TaskFlowId.parse(SHOP), b.getTaskFlowId());
    TaskFlowId other = TaskFlowId.parse(OTHER);
    req.put("tfid", other);
    assertSame(other, b.getTaskFlowId());
    req.put("tfid", "");
    assertNull(b.getTaskFlowId());

    // A missing value throws, unlike an empty string, and a number is refused as an invalid id.
    req.remove("tfid");
    assertEquals("The task flow id expression #{requestScope.tfid} of task flow binding dyn "
                 + "evaluated to null.",
                 assertThrows(ControllerException.class, b::getTaskFlowId).getMessage());
    req.put("tfid", 7);
    assertEquals("The task flow id #{requestScope.tfid} is not valid.",
                 assertThrows(ControllerException.class, b::getTaskFlowId).getMessage());
  }

  @Test
  public void regionRefreshesOnChangedTaskFlowOrConnectionElseByItsCondition() {
    // An empty connection and a false refresh condition give the baseline, in which a region that
    // has run once needs no refresh.
    req.put("tfid", SHOP);
    req.put("conn", "");
    req.put("rc", Boolean.FALSE);
    DCTaskFlowBinding b = binding("dyn");
    modelOf(b).processBeginRegion(facesContext, null);
    modelOf(b).processEndRegion(facesContext, null);
    assertFalse(b.shouldRefreshRegion());
    req.put("rc", Boolean.TRUE);
    assertTrue(b.shouldRefreshRegion());
    req.put("rc", Boolean.FALSE);

    // A changed task flow id or connection forces a refresh even while the refresh condition is
    // false.
    req.put("tfid", OTHER);
    assertTrue(b.shouldRefreshRegion());
    req.put("tfid", SHOP);
    req.put("conn", "remote");
    assertTrue(b.shouldRefreshRegion());
  }

  @Test
  public void pageRefreshStartsTheRegionAnewWhenItsTaskFlowIdChanges() {
    req.put("on", Boolean.FALSE);
    req.put("tfid", SHOP);
    model("dyn").processBeginRegion(facesContext, null);
    model("dyn").processEndRegion(facesContext, null);
    // Each step sets a task flow id and the view expected after the page refresh: the empty id
    // gives no view, OTHER gives its own view.
    String[][] steps = { { "", null }, { OTHER, "/other.jsff" } };
    for (String[] step : steps) {
      req.put("tfid", step[0]);
      page.refresh(2);
      TaskFlowRegionModelViewPort m = model("dyn");
      m.processBeginRegion(facesContext, null);
      // The task flow id is the assertion message, so a failure names its step.
      assertEquals(step[0], step[1], m.getViewId(facesContext));
      m.processEndRegion(facesContext, null);
    }
  }

  @Test
  public void inputParameterValueReachesTheTaskFlowsExpression() {
    // The value of pa reaches the task flow's input parameter when the region begins, and appears
    // in request scope as tfA.
    req.put("pa", "x");
    model("withParams").processBeginRegion(facesContext, null);
    assertEquals("x", req.get("tfA"));
    model("withParams").processEndRegion(facesContext, null);
  }

  @Test
  public void leavingThePageReleasesItsRegions() {
    facesContext.getViewRoot().setViewId("/home.jspx");
    DCTaskFlowBinding b = binding("region1");
    modelOf(b).processBeginRegion(facesContext, null);
    modelOf(b).processEndRegion(facesContext, null);
    assertNotNull(viewPortOf("mainPageDef.region1"));
    assertFalse(controller().getBindingStateMap().isEmpty());

    // Changing the view id alone is enough for the controller to move to the new page and release
    // the old page's regions and binding state.
    facesContext.getViewRoot().setViewId("/search.jspx");
    assertEquals("/search.jspx", controller().getCurrentViewPortFwk().getViewId());
    assertNull(viewPortOf("mainPageDef.region1"));
    assertTrue(controller().getBindingStateMap().isEmpty());
  }

  @Test
  public void ifNeededRegionRefreshesOnAChangedInputParameter() {
    req.put("pa", "x");
    // Input parameter values merge the value from pa, a fixed value and the entries of the map in
    // pm, giving a=x, b=fixed and m=1.
    req.put("pm", Map.of("m", 1));
    DCTaskFlowBinding b = binding("withParams");
    TaskFlowRegionModelViewPort m = modelOf(b);
    assertEquals(Map.of("a", "x", "b", "fixed", "m", 1), m.getInputParameterValues());
    m.processBeginRegion(facesContext, null);
    m.processEndRegion(facesContext, null);

    // A changed parameter value and a removed one each make the region need a refresh.
    assertFalse(b.shouldRefreshRegion());
    req.put("pa", "y");
    assertTrue(b.shouldRefreshRegion());
    req.remove("pa");
    assertTrue(b.shouldRefreshRegion());
  }
}
