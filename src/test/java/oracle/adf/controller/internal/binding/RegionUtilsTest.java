/*
 * Exercises RegionUtils against the host page from RegionTestHost, using its region bindings
 * region1, dyn and withParams. Most tests enter a region with processBeginRegion, call RegionUtils
 * while that region's view port is current, and then leave with processEndRegion. The tests cover
 * building binding paths and names, creating a region's binding container lazily, setting input
 * page parameters, finding a task flow binding by its qualified name, and dumping the binding tree
 * as text.
 */
package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;
import java.lang.reflect.Method;

import oracle.adf.model.binding.DCBindingContainer;

import org.apache.myfaces.trinidad.context.PageResolver;
import org.junit.Test;

public class RegionUtilsTest extends RegionTestHost {
  private static final String SHOP = "/WEB-INF/region-flows.xml#shop";

  @Test
  public void bindingPathOfAnActivity() {
    assertEquals(SHOP + "@browse",
                 RegionUtils.getBindingPath(new ActivityId(TaskFlowId.parse(SHOP), "browse")));
    // Without a task flow id the path uses the PageFlow# prefix instead of flowId@activity.
    assertEquals("PageFlow#home", RegionUtils.getBindingPath(new ActivityId(null, "home")));
  }

  @Test
  public void sanitizeBindingNameReplacesPathCharacters() {
    StringBuffer name = new StringBuffer("p/WEB-INF/a.xml#f");
    RegionUtils.sanitizeBindingName(name);
    // Each '/', '-', '.' and '#' becomes '_', and the buffer is changed in place.
    assertEquals("p_WEB_INF_a_xml_f", name.toString());
  }

  @Test
  public void currentBindingContainerIsCreatedOnceUnderItsBuiltName() {
    DCTaskFlowBinding b = binding("region1");
    TaskFlowRegionModelViewPort m = modelOf(b);
    m.processBeginRegion(facesContext, null);
    DCBindingContainer first = RegionUtils.getCurrentBindingContainer(b);
    // The name is the page definition name followed by the sanitized task flow id: browsePageDef +
    // _WEB_INF_region_flows_xml_shop.
    assertEquals("browsePageDef_WEB_INF_region_flows_xml_shop", first.getName());
    // The new container is registered under that name on the task flow binding and parented to it,
    // and a second call returns the same instance.
    assertSame(first, b.findExecutableBinding(first.getName()));
    assertSame(b, first.getBindingContainer());
    assertSame(first, RegionUtils.getCurrentBindingContainer(b));
    m.processEndRegion(facesContext, null);

    // a view without a page definition has no binding container
    req.put("tfid", "/WEB-INF/region-flows.xml#other");
    DCTaskFlowBinding dyn = binding("dyn");
    TaskFlowRegionModelViewPort other = modelOf(dyn);
    other.processBeginRegion(facesContext, null);
    assertNull(RegionUtils.getCurrentBindingContainer(dyn));
    other.processEndRegion(facesContext, null);
  }

  @Test
  public void pageDefinitionIsFoundWhenThePhysicalUriCarriesParameters() throws Exception {
    // the host's page resolver maps the region's view to a path with request parameters
    Method setResolver = requestContext.getClass().getDeclaredMethod("__setPageResolver", PageResolver.class);
    setResolver.setAccessible(true);
    setResolver.invoke(requestContext, new PageResolver() {
      @Override public String getPhysicalURI(String viewId) {
        // Only /browse.jsff gains a query string; the lookup must still find browsePageDef despite
        // it.
        return "/browse.jsff".equals(viewId) ? viewId + "?_afrLoop=7" : viewId;
      }
      @Override public String encodeActionURI(String uri) { return uri; }
    });
    DCTaskFlowBinding b = binding("region1");
    modelOf(b).processBeginRegion(facesContext, null);
    assertNotNull(RegionUtils.getCurrentBindingContainer(b));
    modelOf(b).processEndRegion(facesContext, null);
  }

  @Test
  public void inputPageParametersOfTheCurrentViewAreSetThroughEl() {
    req.put("source", "from request");
    TaskFlowRegionModelViewPort m = model("withParams");
    m.processBeginRegion(facesContext, null);
    // Runs while withParams is current; its view's parameters copy source into copied and set
    // literal to plain, and both results can be read from req after the region ends.
    RegionUtils.evaluateInputParameterForCurrentViewPort();
    m.processEndRegion(facesContext, null);
    assertEquals("from request", req.get("copied"));
    assertEquals("plain", req.get("literal"));
  }

  @Test
  public void taskFlowBindingIsFoundByItsFullName() {
    // The name is the page definition name, a dot and the executable id; an unknown id or null
    // gives null.
    assertSame(binding("region1"), RegionUtils.getTaskFlowBindingFromName("mainPageDef.region1"));
    assertNull(RegionUtils.getTaskFlowBindingFromName("mainPageDef.none"));
    assertNull(RegionUtils.getTaskFlowBindingFromName(null));
  }

  @Test
  public void bindingHierarchyDumpShowsBindingsAndRegions() {
    TaskFlowRegionModelViewPort m = model("region1");
    m.processBeginRegion(facesContext, null);
    // Captured inside the region, because currentViewPortId reads the current view port.
    String viewPortId = currentViewPortId();
    m.processEndRegion(facesContext, null);

    String dump = RegionUtils.getBindingHierarchyDump();
    String nl = System.lineSeparator();
    assertTrue(dump, dump.contains("Name: mainPageDef" + nl));
    assertTrue(dump, dump.contains("  Name: region1" + nl + "  Type: " +
                                   DCTaskFlowBinding.class.getName() + nl +
                                   "  Activation Type: IMMEDIATE" + nl + "  Is Active: true"));
    assertTrue(dump, dump.contains("  ViewPortId: " + viewPortId + nl));
    assertTrue(dump, dump.contains("    Name: browsePageDef_WEB_INF_region_flows_xml_shop" + nl));
    assertTrue(dump, dump.contains("No region model available."));

    // Without the bindings request attribute the dump finds no page, so it reads the current page
    // from there.
    req.remove("bindings");
    assertEquals("No bindings present for current page.", RegionUtils.getBindingHierarchyDump());
  }
}
