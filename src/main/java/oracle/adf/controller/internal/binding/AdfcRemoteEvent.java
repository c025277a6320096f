package oracle.adf.controller.internal.binding;

import java.io.Serializable;

import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventProducer;

/**
 * This interface represents a remote activity consumable event.
 */
public interface AdfcRemoteEvent extends Serializable {
    /**
     * Gives a hint to the framework on who should be the producer of the event.
     * A null value tells the framework to leave the producer as is.
     */
    public String getProducerId();

    /**
     * Gives a hint to the framework on how to consume the event.
     * A null value tells the framework to leave the consumption style as is.
     */
    public Event.ConsumptionStyle getEventConsumptionStyle();

    /**
     * Gives a hint to the framework on which producer raised the event.
     * A null value tells the framework to leave the EventProducer as is.
     */
    public EventProducer getEventProducer();

    /**
     * Returns the data associated with this event. A null value tells
     * the framework to leave the payload as is.
     */
    public Object getPayload();
}
