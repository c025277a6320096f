/*
 * Stand-in for the binding layer's event name resolver: maps a producer name qualified inside a
 * binding container to the name its parent container knows it by.
 */
package oracle.adf.model.events;

public interface EventNameResolver {
  /**
   * @param qualifiedProducerName the producer name inside the child container.
   * @return the producer name inside the parent container.
   */
  String mapProducerName(String qualifiedProducerName);
}
