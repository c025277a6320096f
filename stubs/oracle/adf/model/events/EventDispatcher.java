/*
 * Stand-in for the binding layer's contextual event dispatcher: each binding container has one;
 * it queues events raised in the container and delivers them to the event map's consumers, up the
 * container hierarchy and down to wild-card consumers.
 */
package oracle.adf.model.events;

import java.util.ArrayList;

public interface EventDispatcher {
  void setEventNameResolver(EventNameResolver resolver);

  /**
   * Queues an event of the producer with the payload, for processContextualEvents.
   */
  void queueEvent(EventProducer producer, Object payload);

  /**
   * Dispatches the queued events, in queue order, and empties the queue.
   */
  void processContextualEvents();

  /**
   * Delivers the event to this container's consumers of the producer, then passes it on to the
   * parent container.
   *
   * @param eventsDefsToHandle the subscriptions that consumed the event so far; grows on delivery.
   * @param event the event.
   * @param qualifiedProducerName the producer name inside this container.
   */
  void dispatchEvent(ArrayList eventsDefsToHandle, Event event, String qualifiedProducerName);

  /**
   * @return true if the nested binding container of that name subscribes to events of any
   * producer ("*").
   */
  boolean hasDynamicEventSubscription(String containerName);
}
