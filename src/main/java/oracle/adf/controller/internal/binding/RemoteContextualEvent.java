package oracle.adf.controller.internal.binding;

import java.util.ArrayList;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventProducer;

/**
 * A contextual event that is not a remote event, sent across a remote region when support for
 * deprecated remote events is on. It keeps the event name, the payload, the consumption style and
 * the id of the producer that raised it, and describes that producer itself.
 */
public class RemoteContextualEvent implements AdfcRemoteEvent, EventProducer {
  private static final long serialVersionUID = 1L;

  private final String mEventName;
  private final Object mPayload;
  private final Event.ConsumptionStyle mConsumptionStyle;
  private final String mProducerId;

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
    mEventName = event.getEventName();
    mPayload = event.getPayload();
    mConsumptionStyle = event.getEventConsumptionStyle();
    mProducerId = producerId;
  }

  public String getProducerId() {
    return mProducerId;
  }

  public Event.ConsumptionStyle getEventConsumptionStyle() {
    return mConsumptionStyle;
  }

  /**
   * @return this event, which describes the producer that raised it
   */
  public EventProducer getEventProducer() {
    return this;
  }

  public Object getPayload() {
    return mPayload;
  }

  public String getId() {
    return mProducerId;
  }

  public String getEventName() {
    return mEventName;
  }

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
