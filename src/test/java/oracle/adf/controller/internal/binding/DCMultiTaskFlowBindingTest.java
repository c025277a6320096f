package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIViewRoot;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.binding.TaskFlowBindingAttributes;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.model.RegionModel;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.After;
import org.junit.Test;

/** Multi task flow bindings, driven as the binding layer and a page's regions drive them. */
public class DCMultiTaskFlowBindingTest extends AbstractJsfTestCase {
  private RequestContext mRequestContext;
  private final List<Object> mList = new ArrayList<Object>();

  @Override
  protected void setUpJSFObjects() throws Exception {
    super.setUpJSFObjects();
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/multi.jspx");
    facesContext.setViewRoot(root);
    ADFContext.setCurrent(new ADFContext(externalContext.getRequestMap(),
                                         externalContext.getSessionMap(),
                                         externalContext.getApplicationMap()));
    mRequestContext = new RequestContextFactoryImpl().createContext(externalContext);
    BindingContext bc = new BindingContext();
    bc.addPageDefinition("/multi.jspx", "multi/multiPageDef.xml");
    bc.addPageDefinition("/defaults.jspx", "multi/defaultsPageDef.xml");
    bc.addPageDefinition("/release.jspx", "multi/releasePageDef.xml");
    externalContext.getSessionMap().put(BindingContext.CONTEXT_ID, bc);
    externalContext.getRequestMap().put("list", mList);
  }

  @After
  public void resetContexts() {
    if (mRequestContext != null)
      mRequestContext.release();
    ADFContext.setCurrent(null);
  }

  private static TaskFlowBindingAttributes entry(String id, String flow) {
    TaskFlowBindingAttributes attrs = new TaskFlowBindingAttributes();
    attrs.setId(id);
    if (flow != null)
      attrs.setTaskFlowId(TaskFlowId.parse("/WEB-INF/multi-flows.xml#" + flow));
    return attrs;
  }

  private DCBindingContainer page(String path) {
    DCBindingContainer page = BindingContext.getCurrent().findBindingContainerByPath(path);
    BindingContext.getCurrent().setCurrentBindingsEntry(page);
    return page;
  }

  private static DCMultiTaskFlowBinding multi(DCBindingContainer page, String name) {
    return (DCMultiTaskFlowBinding) page.findExecutableBinding(name);
  }

  /** Runs each child region as a page would and gives "name=viewId ..." in list order. */
  private String regions(DCMultiTaskFlowBinding multi) {
    StringBuilder sb = new StringBuilder();
    List<DCBindingContainer> list = multi.getTaskFlowBindingList();
    assertEquals(list.size(), multi.getTaskFlowBindings().size());
    for (DCBindingContainer child : list) {
      assertSame(child, multi.getTaskFlowBindings().get(child.getName()));
      RegionModel model = (RegionModel) ((DCTaskFlowBinding) child).getRegionModel();
      model.processBeginRegion(facesContext, null);
      sb.append(sb.length() == 0 ? "" : " ").append(child.getName()).append('=')
        .append(model.getViewId(facesContext));
      model.processEndRegion(facesContext, null);
    }
    return sb.toString();
  }

  private static DCTaskFlowBindingDef def(DCMultiTaskFlowBinding multi, String name) {
    return (DCTaskFlowBindingDef) ((DCBindingContainer) multi.findExecutableBinding(name)).getDef();
  }

  @Test
  public void creatingGivesOneLocalRegionPerEntryInListOrder() {
    mList.addAll(Arrays.asList(entry("b", "two"), entry("a", "one")));
    DCMultiTaskFlowBinding multi = multi(page("/multi.jspx"), "multi");
    assertEquals("b=/two.jsff a=/one.jsff", regions(multi));
    assertEquals("/WEB-INF/multi-flows.xml#two", def(multi, "b").getTaskFlowId());
  }

  @Test
  public void entryValuesComeFirstThenTheMultiDefinitionsOwn() {
    TaskFlowBindingAttributes own = entry("own", null);
    own.setRefreshFlag("default");
    own.setRefreshCondition("#{requestScope.ownRc}");
    own.setParametersMap("#{requestScope.ownPm}");
    own.setActivationType("deferred");
    own.setActive("#{requestScope.ownOn}");
    own.setRemoteConnectionName("ownConn");
    mList.addAll(Arrays.asList(entry("inherits", null), own));
    DCMultiTaskFlowBinding multi = multi(page("/defaults.jspx"), "multi");

    DCTaskFlowBindingDef inherits = def(multi, "inherits");
    assertEquals("", inherits.getTaskFlowId());
    assertEquals(DCTaskFlowBindingDef.RC_IFNEEDED, inherits.getRefreshFlag());
    assertEquals("#{requestScope.rc}", inherits.getRefreshExpression());
    assertEquals("#{requestScope.pm}", inherits.getParametersMap());
    assertEquals(DCTaskFlowBindingDef.ActivationType.CONDITIONAL, inherits.getActivationType());
    assertEquals("#{requestScope.on}", inherits.getActiveExpression());
    assertEquals("conn", inherits.getRemoteConnectionName());

    DCTaskFlowBindingDef given = def(multi, "own");
    assertEquals(32768, given.getRefreshFlag());
    assertEquals("#{requestScope.ownRc}", given.getRefreshExpression());
    assertEquals("#{requestScope.ownPm}", given.getParametersMap());
    assertEquals(DCTaskFlowBindingDef.ActivationType.DEFERRED, given.getActivationType());
    assertEquals("#{requestScope.ownOn}", given.getActiveExpression());
    assertEquals("ownConn", given.getRemoteConnectionName());
  }

  @Test
  public void flag2RefreshFollowsTheListFromTwoToThreeToOne() {
    mList.addAll(Arrays.asList(entry("a", "one"), entry("b", "two")));
    DCBindingContainer page = page("/multi.jspx");
    DCMultiTaskFlowBinding multi = multi(page, "multi");
    assertEquals("a=/one.jsff b=/two.jsff", regions(multi));
    DCBindingContainer b = multi.getTaskFlowBindings().get("b");
    Object aDef = def(multi, "a");

    mList.clear();
    mList.addAll(Arrays.asList(entry("c", "three"), entry("b", "two"), entry("d", "one")));
    page.refresh(2);
    assertEquals("c=/three.jsff b=/two.jsff d=/one.jsff", regions(multi));
    assertSame(b, multi.findExecutableBinding("b"));
    assertNull(multi.findExecutableBinding("a"));

    mList.clear();
    mList.add(entry("a", "three"));
    page.refresh(2);
    assertEquals("a=/three.jsff", regions(multi));
    assertNull(multi.findExecutableBinding("b"));
    assertNotSame("a dropped definition is not reused", aDef, def(multi, "a"));
  }

  @Test
  public void onlyAFlag2RefreshThatAddsOrRemovesRebuildsTheCaches() {
    TaskFlowBindingAttributes a = entry("a", "one");
    mList.addAll(Arrays.asList(a, entry("b", "two")));
    DCBindingContainer page = page("/multi.jspx");
    DCMultiTaskFlowBinding multi = multi(page, "multi");
    List<DCBindingContainer> cached = multi.getTaskFlowBindingList();

    mList.add(entry("c", "three"));
    page.refresh(1);
    assertNull(multi.findExecutableBinding("c"));
    assertSame(cached, multi.getTaskFlowBindingList());

    mList.remove(2);
    a.setParametersMap("#{requestScope.params}");
    page.refresh(2);
    assertSame(cached, multi.getTaskFlowBindingList());
    assertEquals("#{requestScope.params}", def(multi, "a").getParametersMap());
  }

  @Test
  public void releaseClearsTheCachesAndWithMinusOneTheChildrensParameters() {
    mList.addAll(Arrays.asList(entry("a", "one"), entry("b", "two")));
    DCBindingContainer page = page("/release.jspx");
    DCMultiTaskFlowBinding kept = multi(page, "kept");
    DCMultiTaskFlowBinding dropped = multi(page, "dropped");
    List<DCBindingContainer> cached = kept.getTaskFlowBindingList();
    DCBindingContainer keptChild = cached.get(0);
    DCBindingContainer droppedChild = dropped.getTaskFlowBindingList().get(1);
    assertSame(kept.getParametersList(), keptChild.getParametersList());

    kept.release(0);
    dropped.release(-1);
    assertNotSame(cached, kept.getTaskFlowBindingList());
    assertNotNull(keptChild.getParametersList());
    assertNull(droppedChild.getParametersList());
  }

  private void assertRejected(Object listValue, ExceptionKey key, Object... args) {
    externalContext.getRequestMap().put("list", listValue);
    try {
      page("/multi.jspx");
      fail("expected " + key);
    } catch (ControllerException e) {
      assertEquals(AdfcExceptionsArb.format(key, args), e.getMessage());
    }
  }

  @Test
  public void listsThatAreNotListsOfAttributesOrLackAnIdAreRejected() {
    assertRejected("a", ExceptionKey.INVALID_TASKFLOWSLIST_EXPRESSION,
                   "#{requestScope.list}", "multi");
    assertRejected(Arrays.asList(entry("a", "one"), "b"),
                   ExceptionKey.INVALID_TASKFLOWSLIST_EXPRESSION, "#{requestScope.list}", "multi");
    assertRejected(Arrays.asList(entry(null, "one")),
                   ExceptionKey.TASKFLOWBINDINGATTRIBUTE_ID_CANNOT_BE_NULL, "multi");
  }
}
