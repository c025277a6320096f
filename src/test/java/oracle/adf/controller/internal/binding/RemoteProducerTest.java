/*
 * Tests the producer side of a remote region. After renderConsumer, producerRequest holds the
 * RemoteTaskFlowResponse the producer filled under REMOTE_RESPONSE. The tfid request attribute
 * selects the producer flow, and producerPhase sets the phase in which the producer handles the
 * request. The tests check that the response is filled only at the end of render, whether the view
 * wants contextual events, which flows are refused, and that a refused flow is not tried again.
 */
package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import javax.faces.event.PhaseId;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.view.rich.model.RemoteRegionModel;

import org.junit.Test;

public class RemoteProducerTest extends RemoteRegionHarness {

  @Test
  public void responseIsFilledAtTheEndOfRender() {
    renderConsumer();
    RemoteTaskFlowResponse response = (RemoteTaskFlowResponse)producerRequest.get(Constants.REMOTE_RESPONSE);
    assertTrue(response.isResponseReady());
    assertEquals("/remote/browse.jsff", response.getViewId());
    // The browse view has event listeners, so the producer asks for contextual events.
    assertTrue(response.needsCtxEvents());
    assertFalse(response.isDataDirty());
  }

  @Test
  public void viewWithoutEventListenersGetsNoEvents() {
    externalContext.getRequestMap().put("tfid", "/WEB-INF/remote-flows.xml#plain");
    RemoteRegionModel model = renderConsumer();
    RemoteTaskFlowResponse response = (RemoteTaskFlowResponse)producerRequest.get(Constants.REMOTE_RESPONSE);
    assertEquals("/remote/plain.jsff", response.getViewId());
    // The plain view wants no events, so a consumer event queues no refresh.
    assertFalse(response.needsCtxEvents());
    raise(consumerBinding().getBindingContainer(), "c", true);
    assertFalse(model.isRefreshQueued());
  }

  @Test
  public void outsideRenderTheResponseStaysEmpty() {
    // The producer stops in INVOKE_APPLICATION and never reaches render, so the response stays not
    // ready and the consumer gets no view.
    producerPhase = PhaseId.INVOKE_APPLICATION;
    RemoteRegionModel model = renderConsumer();
    assertFalse(((RemoteTaskFlowResponse)producerRequest.get(Constants.REMOTE_RESPONSE)).isResponseReady());
    assertNull(model.getViewId(facesContext));
  }

  @Test
  public void refusesTaskFlowsItMayNotRunForTheConsumer() {
    // Each row maps a flow name to the error key it must raise; every message takes the full flow
    // id and the consumer host localhost.
    Object[][] cases = {
      { "nosuch", ExceptionKey.UNKNOWN_REMOTE_TASK_FLOW_ID },
      { "hidden", ExceptionKey.TASK_FLOW_NOT_REMOTE_INVOCABLE },
      { "sharedScope", ExceptionKey.REMOTE_TASK_FLOW_INVALID_SHARED_DC_SCOPE },
      { "joinsTransaction", ExceptionKey.REMOTE_TASK_FLOW_EXPECTS_EXISTING_TRANSACTION },
      { "needsCustomer", ExceptionKey.REQUIRED_TASK_FLOW_PARAMETER_NOT_SPECIFIED } };
    for (Object[] c : cases) {
      String id = "/WEB-INF/remote-flows.xml#" + c[0];
      externalContext.getRequestMap().put("tfid", id);
      ControllerException e = assertThrows(ControllerException.class, this::renderConsumer);
      assertEquals(RemoteConsumerTest.message((ExceptionKey)c[1], id, "localhost"), e.getMessage());
    }
  }

  @Test
  public void refusedTaskFlowIsNotTriedAgain() {
    externalContext.getRequestMap().put("tfid", "/WEB-INF/remote-flows.xml#hidden");
    assertThrows(ControllerException.class, this::renderConsumer);
    // The second trip with the same tfid does not throw, but the response carries no view and the
    // region stays empty.
    RemoteRegionModel model = renderConsumer();
    assertNull(((RemoteTaskFlowResponse)producerRequest.get(Constants.REMOTE_RESPONSE)).getViewId());
    assertTrue(((TaskFlowRegionModelBase)model).isEmptyRegion());
  }
}
