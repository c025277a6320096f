package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import oracle.adf.controller.rc.remote.RemoteTaskFlowConnection;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventProducer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adf.view.rich.model.RemoteRegionModel;
import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;
import oracle.adfinternal.controller.config.ControllerSystemProperty;

import org.apache.myfaces.test.base.junit4.AbstractJsfTestCase;
import org.apache.myfaces.test.mock.MockExternalContext;
import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.junit.After;

/**
 * Plays the hosts of a remote region: a consumer page whose taskFlow binding names the connection
 * "prod", and a producer application in the same JVM, reached through the connection's URL, that
 * runs its page holding the producer region once per request.
 */
public abstract class RemoteRegionHarness extends AbstractJsfTestCase {
  static final String URL = "http://localhost/producer";
  static final String SHOP = "/WEB-INF/remote-flows.xml#shop";

  /** The consumer page's taskFlow binding that the tests work with. */
  String consumerRegion = "remote1";
  /** Outcomes queued on the consumer's region site. */
  final List<String> consumerOutcomes = new ArrayList<String>();
  /** Payloads delivered to the event maps of the consumer page and the producer's region view. */
  final List<Object> consumerEvents = new ArrayList<Object>();
  final List<Object> producerEvents = new ArrayList<Object>();
  /** What the producer page does inside its region, after the consumer's events are processed. */
  Consumer<DCTaskFlowBinding> producerPage = b -> { };
  /** The producer's last request map, and the phase its page runs in. */
  Map<String, Object> producerRequest;
  PhaseId producerPhase = PhaseId.RENDER_RESPONSE;

  final RegionSite consumerSite = new Site(consumerOutcomes);
  private final MockServletContext producerApp = new MockServletContext();
  /** The producer's sessions, by consumer instance. */
  final Map<String, MockHttpSession> producerSessions = new HashMap<String, MockHttpSession>();

  @Override
  protected void setUpJSFObjects() throws Exception {
    super.setUpJSFObjects();
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/consumer.jspx");
    facesContext.setViewRoot(root);
    facesContext.setCurrentPhaseId(PhaseId.RENDER_RESPONSE);
    openContexts(externalContext, "/consumer.jspx", "remote/consumerPageDef.xml");
    externalContext.getRequestMap().put("consumerEvents", consumerEvents);
    externalContext.getRequestMap().put("tfid", SHOP);
    externalContext.getRequestMap().put("conn", "prod");
    ADFContext.getCurrent().getConnectionsContext().bind("prod", new RemoteTaskFlowConnection(URL, false));
    RemoteApplicationInstance.registerProducer(URL, new RemoteApplicationInstance.Producer() {
      public Map<String, Serializable> service(String instanceId, RemoteApplicationRequest req) {
        return serve(instanceId, req);
      }

      public void invalidate(String instanceId) {
        producerSessions.remove(instanceId);
      }
    });
  }

  @After
  public void resetRemote() {
    RemoteApplicationInstance.unregisterProducer(URL);
    System.clearProperty(ControllerSystemProperty.SUPPORT_DEPRECATED_REMOTE_EVENTS.getPropertyName());
    RequestContext rc = RequestContext.getCurrentInstance();
    if (rc != null)
      rc.release();
    ADFContext.setCurrent(null);
  }

  private static void openContexts(MockExternalContext ec, String page, String pageDef) {
    ADFContext.setCurrent(new ADFContext(ec.getRequestMap(), ec.getSessionMap(), ec.getApplicationMap()));
    new RequestContextFactoryImpl().createContext(ec);
    if (!ec.getSessionMap().containsKey(BindingContext.CONTEXT_ID)) {
      BindingContext bc = new BindingContext();
      bc.addPageDefinition(page, pageDef);
      bc.addPageDefinition("/remote/browse.jsff", "remote/browsePageDef.xml");
      ec.getSessionMap().put(BindingContext.CONTEXT_ID, bc);
    }
  }

  /** The producer application serving one request of a consumer's instance. */
  private Map<String, Serializable> serve(String instanceId, RemoteApplicationRequest req) {
    MockHttpSession session = producerSessions.computeIfAbsent(instanceId, k -> new MockHttpSession(producerApp));
    MockHttpServletRequest request = new MockHttpServletRequest(session);
    request.setServletContext(producerApp);
    MockExternalContext ec = new MockExternalContext(producerApp, request, new MockHttpServletResponse());
    MockFacesContext fc = new MockFacesContext22(ec, lifecycle);
    fc.setApplication(application);
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/producer.jspx");
    fc.setViewRoot(root);
    fc.setCurrentPhaseId(producerPhase);
    openContexts(ec, "/producer.jspx", "remote/producerPageDef.xml");
    ec.getRequestMap().put("producerEvents", producerEvents);
    producerRequest = ec.getRequestMap();
    return req.runTasks(() -> runProducerPage(fc));
  }

  private void runProducerPage(FacesContext fc) {
    BindingContext bc = BindingContext.getCurrent();
    DCBindingContainer page = bc.findBindingContainerByPath("/producer.jspx");
    bc.setCurrentBindingsEntry(page);
    DCTaskFlowBinding binding = (DCTaskFlowBinding)page.findExecutableBinding("region");
    RegionModel model = (RegionModel)binding.getRegionModel();
    RegionSite site = new Site(new ArrayList<String>());
    model.processBeginRegion(fc, site);
    binding.getEventDispatcher().processContextualEvents();
    producerPage.accept(binding);
    model.getViewId(fc);
    model.processEndRegion(fc, site);
  }

  /** The consumer's region model, created by its taskFlow binding. */
  RemoteRegionModel consumerModel() {
    BindingContext bc = BindingContext.getCurrent();
    DCBindingContainer page = bc.findBindingContainerByPath("/consumer.jspx");
    bc.setCurrentBindingsEntry(page);
    return (RemoteRegionModel)consumerBinding().getRegionModel();
  }

  DCTaskFlowBinding consumerBinding() {
    DCBindingContainer page = BindingContext.getCurrent().findBindingContainerByPath("/consumer.jspx");
    return (DCTaskFlowBinding)page.findExecutableBinding(consumerRegion);
  }

  /** The consumer page renders its region: one round trip to the producer. */
  RemoteRegionModel renderConsumer() {
    RemoteRegionModel model = consumerModel();
    model.processBeginRegion(facesContext, consumerSite);
    model.refresh(facesContext);
    model.processEndRegion(facesContext, consumerSite);
    return model;
  }

  /** Raises a "ping" event of a producer named "source" in a binding container and dispatches it. */
  static void raise(DCBindingContainer container, Object payload, boolean remote) {
    container.getEventDispatcher().queueEvent(new Source(remote), payload);
    container.getEventDispatcher().processContextualEvents();
  }

  private static final class Source implements EventProducer {
    private final boolean mRemote;

    Source(boolean remote) {
      mRemote = remote;
    }

    public String getId() {
      return "source";
    }

    public String getEventName() {
      return "ping";
    }

    public Event.ConsumptionStyle getConsumptionStyle() {
      return mRemote ? Event.ConsumptionStyle.remote : Event.ConsumptionStyle.local;
    }
  }

  /** A region site that records the outcomes queued on it. */
  private static final class Site implements RegionSite {
    private final List<String> mOutcomes;

    Site(List<String> outcomes) {
      mOutcomes = outcomes;
    }

    public void queueParentOutcome(FacesContext context, String outcome) {
      mOutcomes.add("parent " + outcome);
    }

    public void queueRootOutcome(FacesContext context, String outcome) {
      mOutcomes.add("root " + outcome);
    }
  }
}
