package oracle.adf.controller.internal.debug;

/**
 * Marks beans in the ADF lifecycle that need to provide a debug value to enable user friendly debugging.
 */
@Deprecated
public interface DebugHelper
{
  /**
   * Get a bean's debug value meaningful for debugging purposes.
   *
   * @return the debug value
   */
  @Deprecated
  String getDebugValue();
}
