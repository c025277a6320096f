/*
 * Base class for region tests that plays the host page. Before each test it sets the view root to
 * /main.jspx and binds an ADFContext over the mock maps. It also creates a Trinidad request
 * context and stores a BindingContext in the session that maps /main.jspx and /browse.jsff to
 * their page definitions. page holds the main page's container and is made the current bindings
 * entry. The helpers reach task flow bindings, region models and view ports from there.
 * releaseHost undoes the request context and the ADFContext after each test.
 */
package oracle.adf.controller.internal.binding;

import java.util.Map;

import javax.faces.component.UIViewRoot;

import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.After;

/** Plays the host: page /main.jspx bound by region/mainPageDef.xml, region views by browsePageDef. */
public abstract class RegionTestHost extends AbstractJsfTestCase {
  protected RequestContext requestContext;
  protected DCBindingContainer page;
  protected Map<String, Object> req;

  @Override
  protected void setUpJSFObjects() throws Exception {
    super.setUpJSFObjects();
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/main.jspx");
    facesContext.setViewRoot(root);
    req = externalContext.getRequestMap();
    ADFContext.setCurrent(new ADFContext(req, externalContext.getSessionMap(),
                                         externalContext.getApplicationMap()));
    requestContext = new RequestContextFactoryImpl().createContext(externalContext);
    BindingContext bc = new BindingContext();
    bc.addPageDefinition("/main.jspx", "region/mainPageDef.xml");
    bc.addPageDefinition("/browse.jsff", "region/browsePageDef.xml");
    // Stored under CONTEXT_ID so code that looks up the binding context through the session finds
    // this instance.
    externalContext.getSessionMap().put(BindingContext.CONTEXT_ID, bc);
    page = bc.findBindingContainerByPath("/main.jspx");
    // Makes the main page's container current, so region lookups in the tests start from it.
    bc.setCurrentBindingsEntry(page);
  }

  @After
  public void releaseHost() {
    requestContext.release();
    ADFContext.setCurrent(null);
  }

  protected DCTaskFlowBinding binding(String name) {
    return (DCTaskFlowBinding) page.findExecutableBinding(name);
  }

  protected TaskFlowRegionModelViewPort model(String name) {
    return modelOf(binding(name));
  }

  protected static TaskFlowRegionModelViewPort modelOf(DCTaskFlowBinding binding) {
    // The cast assumes the binding's region model is a TaskFlowRegionModelViewPort; any other
    // model type throws ClassCastException.
    return (TaskFlowRegionModelViewPort) binding.getRegionModel();
  }

  protected static ControllerContextFwk controller() {
    return ControllerContextFwk.getInstanceFwk();
  }

  protected static String currentViewPortId() {
    // The tests call this between processBeginRegion and processEndRegion, when the current view
    // port is the region's.
    return controller().getCurrentViewPortFwk().getViewPortId();
  }

  /** The id of the view port of a region, or null if it has none. */
  protected static String viewPortOf(String clientId) {
    // Looks the view port up twice, returning null when the client id has none.
    return controller().getViewPortByClientId(clientId) == null ? null
      : controller().getViewPortByClientId(clientId).getViewPortId();
  }
}
