/*
 * Hebrew labels for four audit event keys, found by ResourceBundle through the iw locale suffix
 * and read from the pairs that getContents returns.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_iw extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * The keys must match the constants below exactly; the translated text is the only part that
   * varies between bundles.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "הוסף הגדרת תזרים משימות"},
    {
    "setPageName",
    "הגדר את הדף"},
    {
    "addControlFlowCase",
    "הוסף מקרה תזרים בקרה"},
    {
    "addActivity",
    "הוסף פעילות חדשה לתזרים"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
