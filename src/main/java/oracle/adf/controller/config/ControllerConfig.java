package oracle.adf.controller.config;

/**
 * Reads the controller's settings. A setting is the value of its system
 * property at the time it is asked for.
 */
public final class ControllerConfig
{
  private ControllerConfig()
  {
  }

  /**
   * @param property the setting
   * @return the value of the setting, or null when its system property is not set
   */
  public static Object getProperty(ControllerProperty property)
  {
    return getCurrentProperty(property);
  }

  /**
   * @param property the setting
   * @return the value of the setting, or null when its system property is not set
   */
  public static String getCurrentProperty(ControllerProperty property)
  {
    return System.getProperty(property.getPropertyName());
  }
}
