package oracle.adf.controller.internal.metadata.xml;

/**
 * Whether a task flow may be invoked by URL: allowed, disallowed, or not said.
 */
public enum VisibilityType {
  UNSET,
  ALLOWED,
  DISALLOWED
}
