/*
 * Stand-in for the binding layer's event producer: the source of contextual events in a binding
 * container.
 */
package oracle.adf.model.events;

public interface EventProducer {
  /**
   * @return the producer's id, its name inside its binding container.
   */
  String getId();

  /**
   * @return the name of the events this producer raises.
   */
  String getEventName();

  /**
   * @return how the events of this producer are consumed; remote gives a RemoteEvent.
   */
  Event.ConsumptionStyle getConsumptionStyle();
}
