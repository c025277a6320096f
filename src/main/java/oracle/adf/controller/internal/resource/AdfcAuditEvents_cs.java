/*
 * Holds Czech display text for the four audit events, served through ListResourceBundle, which
 * builds its key lookup from getContents.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_cs extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * A key absent here makes getString fail with MissingResourceException unless a parent bundle
   * supplies it.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Přidejte definici toku úlohy"},
    {
    "setPageName",
    "Nastavte stránku"},
    {
    "addControlFlowCase",
    "Přidejte případ řídicího toku"},
    {
    "addActivity",
    "Vložte novou aktivitu do toku"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
