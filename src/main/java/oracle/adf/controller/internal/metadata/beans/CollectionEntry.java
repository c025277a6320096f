package oracle.adf.controller.internal.metadata.beans;

/**
 * An entry of a list property.
 */
public interface CollectionEntry {

  String getValue();

  boolean isNullValue();
}
