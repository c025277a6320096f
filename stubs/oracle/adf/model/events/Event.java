/*
 * Stand-in for the binding layer's contextual event: a named event raised by a producer in a
 * binding container, carrying a payload to the event map's consumers.
 */
package oracle.adf.model.events;

import java.io.Serializable;

public class Event implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * How the event is consumed: inside this application only, or also by a remote one.
   */
  public enum ConsumptionStyle {
    local, remote
  }

  private final String mEventName;
  private final EventProducer mProducer;
  private final Object mPayload;
  private final ConsumptionStyle mStyle;

  public Event(String eventName, EventProducer producer, Object payload, ConsumptionStyle style) {
    mEventName = eventName;
    mProducer = producer;
    mPayload = payload;
    mStyle = style;
  }

  public String getEventName() {
    return mEventName;
  }

  public EventProducer getEventProducer() {
    return mProducer;
  }

  public Object getPayload() {
    return mPayload;
  }

  public ConsumptionStyle getEventConsumptionStyle() {
    return mStyle;
  }
}
