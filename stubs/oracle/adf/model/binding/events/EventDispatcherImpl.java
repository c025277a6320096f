/*
 * Stand-in for the binding layer's contextual event dispatcher of a binding container. Events
 * queued in a container go to the event-map subscriptions of that container for the producer, then
 * up through the parent containers (each renaming the producer through its name resolver); at the
 * root they go down the region bindings to the subscriptions for any producer ("*").
 */
package oracle.adf.model.binding.events;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventDispatcher;
import oracle.adf.model.events.EventNameResolver;
import oracle.adf.model.events.EventProducer;
import oracle.adf.model.events.RemoteEvent;

public class EventDispatcherImpl implements EventDispatcher {
  /**
   * The binding container this dispatcher belongs to.
   */
  protected DCBindingContainer mBndContainer;

  private EventNameResolver mResolver;
  private final LinkedList<Event> mQueue = new LinkedList<Event>();

  /**
   * The default resolver prefixes the producer name with the container's name.
   */
  public EventDispatcherImpl(DCBindingContainer container) {
    mBndContainer = container;
    mResolver = new EventNameResolver() {
      public String mapProducerName(String qualifiedProducerName) {
        return mBndContainer.getName() + "." + qualifiedProducerName;
      }
    };
  }

  public void setEventNameResolver(EventNameResolver resolver) {
    mResolver = resolver;
  }

  public EventNameResolver getEventNameResolver() {
    return mResolver;
  }

  public void queueEvent(EventProducer producer, Object payload) {
    Event event = (producer.getConsumptionStyle() == Event.ConsumptionStyle.remote)
      ? new RemoteEvent(producer.getEventName(), producer, payload)
      : new Event(producer.getEventName(), producer, payload, producer.getConsumptionStyle());
    mQueue.add(event);
  }

  public void processContextualEvents() {
    while (!mQueue.isEmpty()) {
      Event event = mQueue.removeFirst();
      dispatchEvent(new ArrayList(), event, event.getEventProducer().getId());
    }
  }

  public void dispatchEvent(ArrayList eventsDefsToHandle, Event event,
                            String qualifiedProducerName) {
    deliver(eventsDefsToHandle, event, qualifiedProducerName);
    dispatchEventToParent(eventsDefsToHandle, event, qualifiedProducerName);
  }

  public boolean hasDynamicEventSubscription(String containerName) {
    DCBindingContainer child =
      (DCBindingContainer) mBndContainer.findExecutableBinding(containerName);
    return child.getDef().hasEventMapWithDynamicEventSubscriber();
  }

  /**
   * Passes the event to the parent container under the resolved producer name; at the root,
   * starts the delivery to the wild-card subscriptions.
   */
  protected void dispatchEventToParent(ArrayList eventsDefsToHandle, Event event,
                                       String qualifiedProducerName) {
    DCBindingContainer parent = mBndContainer.getRegionContainer();
    if (parent != null) {
      String resolvedName = getEventNameResolver().mapProducerName(qualifiedProducerName);
      parent.getEventDispatcher().dispatchEvent(eventsDefsToHandle, event, resolvedName);
    } else {
      dispatchEventForWildCards(eventsDefsToHandle, event);
    }
  }

  /**
   * Delivers the event to this container's wild-card subscriptions and to those of every
   * container below it.
   */
  protected void dispatchEventForWildCards(ArrayList eventsDefsToHandle, Event event) {
    deliver(eventsDefsToHandle, event, null);
    for (RegionBinding child : mBndContainer.getRegionBindings()) {
      dispatchEventToChildForWildCards((DCBindingContainer) child, eventsDefsToHandle, event);
    }
  }

  /**
   * Delivers the event to the wild-card subscriptions of a child container and below.
   */
  protected void dispatchEventToChildForWildCards(DCBindingContainer regBnd,
                                                  ArrayList eventsDefsToHandle, Event event) {
    ((EventDispatcherImpl) regBnd.getEventDispatcher())
      .dispatchEventForWildCards(eventsDefsToHandle, event);
  }

  /**
   * Calls the handler of each subscription of this container to the event: for the producer
   * name, or with a null name for any producer ("*"). The handler method gets the payload.
   */
  @SuppressWarnings("unchecked")
  private void deliver(ArrayList eventsDefsToHandle, Event event, String producerName) {
    for (DCBindingContainerDef.EventSubscription sub :
         mBndContainer.getDef().getEventSubscriptions()) {
      boolean producerMatches = (producerName == null) ? sub.isDynamic()
                                                       : producerName.equals(sub.getProducer());
      if (producerMatches && sub.getEventName().equals(event.getEventName())) {
        FacesContext fc = FacesContext.getCurrentInstance();
        ELContext elContext = fc.getELContext();
        MethodExpression handler = fc.getApplication().getExpressionFactory()
          .createMethodExpression(elContext, sub.getHandler(), null, new Class[] { Object.class });
        handler.invoke(elContext, new Object[] { event.getPayload() });
        eventsDefsToHandle.add(sub);
      }
    }
  }
}
