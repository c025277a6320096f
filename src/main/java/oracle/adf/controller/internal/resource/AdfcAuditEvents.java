package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Default (English) names of the operations that raise audit events in the
 * metadata store.
 */
public class AdfcAuditEvents extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "addTaskFlowDefinition", "Add a task flow definition" },
    { "setPageName", "Set the page" },
    { "addControlFlowCase", "Add a control flow case" },
    { "addActivity", "Insert a new activity into a flow" }
  };

  /**
   * Returns the name of an operation in the default locale.
   * @param key the operation key
   * @return the operation name
   */
  public static String get(String key)
  {
    return ResourceBundle.getBundle(AdfcAuditEvents.class.getName())
                         .getString(key);
  }
}
