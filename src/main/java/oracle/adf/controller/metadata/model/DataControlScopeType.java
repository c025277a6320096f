package oracle.adf.controller.metadata.model;

/**
 * Whether a task flow shares the data controls of its caller or has its own.
 */
public enum DataControlScopeType {
  SHARED,
  ISOLATED
}
