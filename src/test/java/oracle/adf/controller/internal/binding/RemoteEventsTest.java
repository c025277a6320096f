/*
 * Tests how contextual events cross between the consumer and the producer of a remote region.
 * raise publishes a payload on a binding container, and consumerEvents and producerEvents record,
 * in order, what each side received. An event raised on the consumer queues a refresh, so the next
 * renderConsumer carries it to the producer, while producer events come back with the response.
 * Events flagged remote cross; the others cross only when the SUPPORT_DEPRECATED_REMOTE_EVENTS
 * system property is true.
 */
package oracle.adf.controller.internal.binding;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.view.rich.model.RemoteRegionModel;
import oracle.adfinternal.controller.config.ControllerSystemProperty;

import org.junit.Test;

public class RemoteEventsTest extends RemoteRegionHarness {

  /** The producer page raises an event inside its region in the next round trip. */
  private void producerRaises(Object payload, boolean remote) {
    // The lambda swaps itself for a no-op after its first run, so the event is raised in exactly
    // one round trip.
    producerPage = b -> {
      raise(RegionUtils.getCurrentBindingContainer(b), payload, remote);
      producerPage = x -> { };
    };
  }

  @Test
  public void consumerPageShowsProducerTaskFlow() {
    producerPage = b -> {
      ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().getParentActionEvents()
        .add(new ParentActionEvent("done", false));
      raise(RegionUtils.getCurrentBindingContainer(b), "from producer", true);
    };
    RemoteRegionModel model = renderConsumer();
    assertEquals("/remote/browse.jsff", model.getViewId(facesContext));
    assertEquals(Collections.singletonList("parent done"), consumerOutcomes);
    assertEquals(Collections.singletonList("from producer"), consumerEvents);

    // The producer page now does nothing, so only the consumer's event travels in the next trip.
    producerPage = b -> { };
    raise(consumerBinding().getBindingContainer(), "from consumer", true);
    // The consumer's event queues a refresh, and renderConsumer below delivers it.
    assertTrue(model.isRefreshQueued());
    renderConsumer();
    assertEquals(Arrays.asList("from producer", "from consumer"), producerEvents);
  }

  @Test
  public void eventsDoNotGoBackToTheSideTheyCameFrom() {
    producerRaises("p", true);
    RemoteRegionModel model = renderConsumer();
    assertEquals(Collections.singletonList("p"), consumerEvents);
    // An event that came from the producer queues no refresh, so it is not sent back.
    assertFalse(model.isRefreshQueued());

    raise(consumerBinding().getBindingContainer(), "c", true);
    renderConsumer();
    assertEquals(Arrays.asList("p", "c"), producerEvents);
    // The producer does not return c in its response, while the consumer already received c
    // locally.
    assertNull(((RemoteTaskFlowResponse)producerRequest.get(Constants.REMOTE_RESPONSE)).getCtxEvents());
    assertEquals(Arrays.asList("p", "c"), consumerEvents);
  }

  @Test
  public void otherEventsCrossOnlyWhenDeprecatedRemoteEventsAreSupported() {
    producerRaises("p1", false);
    RemoteRegionModel model = renderConsumer();
    raise(consumerBinding().getBindingContainer(), "c1", false);
    // Without the remote flag the event stays on its own side and no refresh is queued.
    assertFalse(model.isRefreshQueued());
    assertEquals(Arrays.asList("c1"), consumerEvents);
    assertEquals(Arrays.asList("p1"), producerEvents);

    // From here events without the remote flag also cross.
    System.setProperty(ControllerSystemProperty.SUPPORT_DEPRECATED_REMOTE_EVENTS.getPropertyName(), "true");
    producerRaises("p2", false);
    renderConsumer();
    raise(consumerBinding().getBindingContainer(), "c2", false);
    renderConsumer();
    // c1 was raised before the property was set and never reached the producer, while p2 and c2
    // reached both sides.
    assertEquals(Arrays.asList("c1", "p2", "c2"), consumerEvents);
    assertEquals(Arrays.asList("p1", "p2", "c2"), producerEvents);
  }
}
