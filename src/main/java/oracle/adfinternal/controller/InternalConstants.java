package oracle.adfinternal.controller;

import oracle.adfinternal.controller.config.ControllerSystemProperty;

/**
 * Values shared inside the controller runtime.
 */
public final class InternalConstants {
  private InternalConstants() {
    super();
  }

  /**
   * @param property the setting to read
   * @return the value of the setting's system property, or null when it is not set
   */
  public static String getSystemProperty(ControllerSystemProperty property) {
    return System.getProperty(property.getPropertyName());
  }
}
