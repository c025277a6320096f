package oracle.adfinternal.controller.config;

/**
 * Settings of the controller that are read from Java system properties.
 */
public enum ControllerSystemProperty {
  /**
   * When "true", contextual events that are not remote events also cross between a remote
   * region's consumer and its producer.
   */
  SUPPORT_DEPRECATED_REMOTE_EVENTS("oracle.adf.controller.supportDeprecatedRemoteEvents");

  private final String mPropertyName;

  private ControllerSystemProperty(String propertyName) {
    mPropertyName = propertyName;
  }

  /**
   * @return the name of the system property
   */
  public String getPropertyName() {
    return mPropertyName;
  }
}
