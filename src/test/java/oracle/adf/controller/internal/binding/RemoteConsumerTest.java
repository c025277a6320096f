/*
 * Tests the consumer side of a remote region through RemoteRegionHarness. renderConsumer runs one
 * round trip, after which producerRequest is the producer's request map holding the
 * RemoteTaskFlowRequest sent under REMOTE_REQUEST. The request attributes customer, conn and on
 * feed the consumer page definition's expressions for the input parameter, the connection name and
 * the activation condition. consumerOutcomes records parent outcomes queued on the consumer, and
 * producerSessions tracks the producer sessions. The tests cover which parameters may be sent, how
 * the producer connection is resolved, how outcomes come back, inactive regions, and release.
 */
package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.AdfcIllegalArgumentException;
import oracle.adf.controller.ControllerException;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.rc.remote.RemoteTaskFlowConnection;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.model.RegionModelListener;
import oracle.adf.view.rich.model.RemoteRegionModel;
import oracle.adf.view.rich.remote.RemoteApplicationInstance;

import org.junit.Test;

public class RemoteConsumerTest extends RemoteRegionHarness {

  @Test
  public void roundTripSendsTaskFlowAndSerializableParametersAndShowsProducerView() {
    externalContext.getRequestMap().put("customer", "ann");
    TaskFlowRegionModelBase model = (TaskFlowRegionModelBase)consumerModel();
    // Before any round trip the region is empty and has no view id.
    assertTrue(model.isEmptyRegion());
    assertNull(consumerModel().getViewId(facesContext));

    renderConsumer();
    RemoteTaskFlowRequest sent = (RemoteTaskFlowRequest)producerRequest.get(Constants.REMOTE_REQUEST);
    assertEquals(SHOP, sent.getTaskFlowId().toString());
    assertEquals(Collections.singletonMap("customer", "ann"), sent.getInputParameters());
    // On the producer the parameter is visible as tfCustomer, so the producer flow maps its input
    // parameter to that attribute.
    assertEquals("ann", producerRequest.get("tfCustomer"));
    assertEquals("localhost", sent.getConsumerHost());
    // The view id now comes from the producer's answer, so the region is no longer empty.
    assertEquals("/remote/browse.jsff", consumerModel().getViewId(facesContext));
    assertFalse(model.isEmptyRegion());
    assertFalse(model.isDataDirty());
  }

  @Test
  public void parameterThatIsNotSerializableIsRefusedBeforeSending() {
    // A plain Object is not Serializable, so refresh fails before anything is sent and
    // producerRequest stays null.
    externalContext.getRequestMap().put("customer", new Object());
    RemoteRegionModel model = consumerModel();
    AdfcIllegalArgumentException e =
      assertThrows(AdfcIllegalArgumentException.class, () -> model.refresh(facesContext));
    // The arguments are the binding's full name, the rejected class, the parameter name, the flow
    // id and the producer URL.
    assertEquals(message(ExceptionKey.REMOTE_TASK_FLOW_PARAM_NOT_SERIALIZABLE, "consumerPageDef.remote1",
                         "java.lang.Object", "customer", SHOP, "http://localhost/producer/"),
                 e.getMessage());
    assertNull(producerRequest);
  }

  @Test
  public void connectionIsLookedUpByName() {
    ADFContext.getCurrent().getConnectionsContext().bind("other", new RemoteTaskFlowConnection(" http://localhost/other ", true));
    externalContext.getRequestMap().put("conn", "other");
    RemoteRegionModel model = consumerModel();
    assertEquals("http://localhost/other/", model.getURI().toString());
    assertTrue(model.isAuthorizationRequired());
  }

  @Test
  public void connectionErrors() {
    ADFContext.getCurrent().getConnectionsContext().bind("notOne", "http://localhost/producer");
    ADFContext.getCurrent().getConnectionsContext().bind("noUrl", new RemoteTaskFlowConnection(null, false));
    RemoteRegionModel model = consumerModel();
    // Each row holds the conn value, the expected key and then the message arguments: empty means
    // not specified, an unbound name means not found, a plain string means wrong type, and a null
    // URL means missing invoke URL.
    Object[][] cases = {
      { "", ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_SPECIFIED, consumerBinding().getDef() },
      { "missing", ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_FOUND, "missing" },
      { "notOne", ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_WRONG_TYPE, "notOne",
        RemoteTaskFlowConnection.class.getName() },
      { "noUrl", ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_MISSING_INVOKE_URL, "noUrl" } };
    for (Object[] c : cases) {
      externalContext.getRequestMap().put("conn", c[0]);
      ControllerException e = assertThrows(ControllerException.class, model::getURI);
      // copyOfRange from index 2 turns a three-element row into one argument and the four-element
      // row into two.
      assertEquals(message((ExceptionKey)c[1], Arrays.copyOfRange(c, 2, c.length)), e.getMessage());
    }
  }

  @Test
  public void outcomesOfTheProducerAreQueuedOnTheRegionSite() {
    // The producer page queues a non-root and a root outcome; the consumer records them as "parent
    // done" and "root home".
    producerPage = b -> {
      ViewPortContextFwk regionViewPort = ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk();
      regionViewPort.getParentActionEvents().add(new ParentActionEvent("done", false));
      regionViewPort.getParentActionEvents().add(new ParentActionEvent("home", true));
    };
    RemoteRegionModel model = renderConsumer();
    assertEquals(Arrays.asList("parent done", "root home"), consumerOutcomes);

    // Entering and leaving the region again without a new round trip adds nothing, so each outcome
    // is delivered once.
    model.processBeginRegion(facesContext, null);
    model.processEndRegion(facesContext, null);
    assertEquals(2, consumerOutcomes.size());
  }

  @Test
  public void inactiveRegionAsksForNoTaskFlowAndStaysEmpty() {
    // With on false the dormant region sends a request without a task flow id and gets no view
    // back.
    consumerRegion = "dormant";
    externalContext.getRequestMap().put("on", false);
    RemoteRegionModel model = renderConsumer();
    assertNull(((RemoteTaskFlowRequest)producerRequest.get(Constants.REMOTE_REQUEST)).getTaskFlowId());
    assertNull(model.getViewId(facesContext));
    assertTrue(((TaskFlowRegionModelBase)model).isEmptyRegion());
  }

  @Test
  public void releaseEndsTheLinkToTheProducer() {
    RemoteRegionModel model = renderConsumer();
    // The session keeps one link per remote instance, keyed to the model's remote attribute map.
    Map<?, ?> links = (Map<?, ?>)externalContext.getSessionMap().get("oracle.adf.controller.remoteAppInstances");
    assertEquals(1, links.size());
    assertSame(model.getRemoteAttributeMap(), links.values().iterator().next());
    RemoteApplicationInstance instance = model.getRemoteApplicationInstance();
    assertTrue(instance.isValid());
    assertEquals(1, producerSessions.size());
    boolean[] released = { false };
    model.setRegionModelListener(new RegionModelListener() {
      public void modelReleased(FacesContext context) {
        released[0] = true;
      }

      public void regionDirty() {
      }
    });

    // Release notifies the listener, marks the model released, invalidates the remote instance,
    // ends the producer session and drops the link; the binding then hands out a different model.
    model.release(facesContext);
    assertTrue(released[0]);
    assertTrue(((TaskFlowRegionModelBase)model).isReleased());
    assertFalse(instance.isValid());
    assertTrue(producerSessions.isEmpty());
    assertTrue(links.isEmpty());
    assertNotSame(model, consumerBinding().getRegionModel());
  }

  /**
   * Also used by RemoteProducerTest to build expected messages from the same resource bundle.
   */
  static String message(ExceptionKey key, Object... args) {
    return AdfcExceptionsArb.format(key, args);
  }
}
