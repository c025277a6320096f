package oracle.adf.controller.config;

/**
 * Settings of the controller, each read from a Java system property.
 */
public enum ControllerProperty
{
  /**
   * How activities are checked for view permission; "view-activity-only" leaves
   * out activities that are not views.
   */
  ACTIVITY_SECURITY_MODE("oracle.adf.controller.activitySecurityMode"),

  /**
   * The task flow id (document#id) a region shows instead of a task flow the
   * user may not view.
   */
  UNAUTHORIZED_REGION_TASKFLOW("oracle.adf.controller.unauthorizedRegionTaskFlow");

  private final String mPropertyName;

  private ControllerProperty(String propertyName)
  {
    mPropertyName = propertyName;
  }

  /**
   * @return the name of the system property holding the setting
   */
  public String getPropertyName()
  {
    return mPropertyName;
  }
}
