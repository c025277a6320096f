package oracle.adf.controller.internal.binding;

import oracle.adf.model.events.EventProducer;

/**
 * The producer of a contextual event that came across a remote region, from the consumer to the
 * producer application or back. Such an event is not sent back to the side it came from.
 */
public interface RemotableEventProducer extends EventProducer {
  /**
   * @return the id of the remote region the event came through
   */
  String getRemoteRegionId();
}
