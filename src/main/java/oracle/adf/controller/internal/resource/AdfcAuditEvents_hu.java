/*
 * Hungarian labels for four audit event keys, supplied as a ListResourceBundle whose lookup table
 * comes from getContents.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_hu extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Each pair is key, then translated text; the keys are the same in every locale bundle and match
   * the constants below.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Feladatfolyam definíciójának megadása"},
    {
    "setPageName",
    "Az oldal beállítása"},
    {
    "addControlFlowCase",
    "Vezérlési folyam esetének megadása"},
    {
    "addActivity",
    "Új tevékenység beszúrása a folyamba"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
