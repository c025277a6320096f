package oracle.adf.controller.internal.binding;

import oracle.adf.model.events.Event;

/**
 * Raises, on the receiving side of a remote region, a remote event that came across it: the
 * event keeps its name and its producer's id, and remembers the region it came through.
 */
public class RemoteTaskFlowEventProducer implements RemotableEventProducer {
  private final AdfcRemoteEvent mEvent;
  private final String mRemoteRegionId;

  /**
   * @param event the event received from the other side
   * @param remoteRegionId the id of the remote region the event came through
   */
  public RemoteTaskFlowEventProducer(AdfcRemoteEvent event, String remoteRegionId) {
    mEvent = event;
    mRemoteRegionId = remoteRegionId;
  }

  public String getRemoteRegionId() {
    return mRemoteRegionId;
  }

  public String getId() {
    return mEvent.getProducerId();
  }

  public String getEventName() {
    return mEvent.getEventProducer().getEventName();
  }

  public Event.ConsumptionStyle getConsumptionStyle() {
    return Event.ConsumptionStyle.remote;
  }
}
