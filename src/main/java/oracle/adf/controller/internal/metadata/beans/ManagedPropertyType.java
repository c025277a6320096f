package oracle.adf.controller.internal.metadata.beans;

/**
 * The kind of value a managed property holds.
 */
public enum ManagedPropertyType {
  VALUE,
  LIST,
  MAP
}
