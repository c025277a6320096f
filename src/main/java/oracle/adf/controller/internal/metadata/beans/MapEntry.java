package oracle.adf.controller.internal.metadata.beans;

/**
 * An entry of a map property.
 */
public interface MapEntry extends CollectionEntry {

  String getKey();
}
