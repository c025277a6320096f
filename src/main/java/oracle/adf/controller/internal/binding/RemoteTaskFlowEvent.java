package oracle.adf.controller.internal.binding;

import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventProducer;

/**
 * A remote contextual event on its way across a remote region. It keeps the event name, the
 * payload and the id of the producer that raised it, and describes that producer itself.
 */
public class RemoteTaskFlowEvent implements AdfcRemoteEvent, EventProducer {
  private static final long serialVersionUID = 1L;

  private final String mEventName;
  private final Object mPayload;
  private final String mProducerId;

  /**
   * @param event the event raised on the sending side
   * @param producerId the name of the event's producer on the sending side
   */
  public RemoteTaskFlowEvent(Event event, String producerId) {
    mEventName = event.getEventName();
    mPayload = event.getPayload();
    mProducerId = producerId;
  }

  public String getProducerId() {
    return mProducerId;
  }

  public Event.ConsumptionStyle getEventConsumptionStyle() {
    return Event.ConsumptionStyle.remote;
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
    return Event.ConsumptionStyle.remote;
  }
}
