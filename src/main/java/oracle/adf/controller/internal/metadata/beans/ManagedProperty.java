package oracle.adf.controller.internal.metadata.beans;

import java.util.List;

/**
 * A property of a managed bean: a value, a null value, list entries or map entries.
 */
public interface ManagedProperty {

  String getPropertyName();

  ManagedPropertyType getPropertyType();

  String getPropertyClass();

  List<CollectionEntry> getListEntries();

  String getListValueClass();

  List<MapEntry> getMapEntries();

  String getMapValueClass();

  String getMapKeyClass();

  String getValue();

  boolean isNullValue();
}
