package oracle.adf.controller.internal.security;

/**
 * Operations that apply to the management of ActivityIds.
 * Used for authorization and grant permissions.
 */
public enum OperationType
 {
   /**
   * Represents the ability to grant permissions.
   * 
   */
  GRANT,
  /**
   * Represents the ability to customize activityIds.
   * 
   */
  CUSTOMIZE,
  /**
   * Represents the ability to personalize activityIds.
   * 
   */
  PERSONALIZE,
  /**
   * Represents the ability to view activityIds.
   * 
   */
  VIEW
}
