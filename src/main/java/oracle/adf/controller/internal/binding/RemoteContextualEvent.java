package oracle.adf.controller.internal.binding;

import java.util.ArrayList;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.Event;

/**
 * A contextual event that is not a remote event, sent across a remote region when support for
 * deprecated remote events is on. It keeps the event name, the payload, the consumption style and
 * the id of the producer that raised it, and describes that producer itself.
 */
public class RemoteContextualEvent extends RemoteTaskFlowEvent {
  private static final long serialVersionUID = 1L;

  private final Event.ConsumptionStyle mConsumptionStyle;

  /**
   * The event map entries that handled the event and the binding container it was dispatched
   * in belong to the sending side and do not cross.
   * @param eventsDefsToHandle the event map entries that handled the event so far
   * @param event the event raised on the sending side
   * @param bindingContainer the binding container dispatching the event
   * @param producerId the name of the event's producer on the sending side
   */
  public RemoteContextualEvent(ArrayList eventsDefsToHandle,
                               Event event,
                               DCBindingContainer bindingContainer,
                               String producerId) {
    super(event, producerId);
    mConsumptionStyle = event.getEventConsumptionStyle();
  }

  @Override
  public Event.ConsumptionStyle getEventConsumptionStyle() {
    return mConsumptionStyle;
  }

  @Override
  public Event.ConsumptionStyle getConsumptionStyle() {
    return mConsumptionStyle;
  }

  /**
   * Raises, on the receiving side, a contextual event that came across a remote region: as a
   * remote event's producer does, but the event keeps its own consumption style.
   */
  public static class RemoteEventProducer extends RemoteTaskFlowEventProducer {
    private final AdfcRemoteEvent mEvent;

    /**
     * @param event the event received from the other side
     * @param remoteRegionId the id of the remote region the event came through
     */
    public RemoteEventProducer(AdfcRemoteEvent event, String remoteRegionId) {
      super(event, remoteRegionId);
      mEvent = event;
    }

    @Override
    public Event.ConsumptionStyle getConsumptionStyle() {
      return mEvent.getEventConsumptionStyle();
    }
  }
}
