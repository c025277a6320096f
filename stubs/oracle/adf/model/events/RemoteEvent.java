/*
 * Stand-in for the binding layer's remote contextual event: an event whose consumption style is
 * remote, so it may also be delivered to a remote application.
 */
package oracle.adf.model.events;

public class RemoteEvent extends Event {
  private static final long serialVersionUID = 1L;

  public RemoteEvent(String eventName, EventProducer producer, Object payload) {
    super(eventName, producer, payload, ConsumptionStyle.remote);
  }
}
