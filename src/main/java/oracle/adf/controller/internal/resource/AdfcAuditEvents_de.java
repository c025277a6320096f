/*
 * German audit event labels, exposed as a ListResourceBundle; ResourceBundle selects this class
 * for German locales and reads its pairs through getContents.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_de extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Pairs are ordered key first, display text second; ListResourceBundle requires each key to be a
   * String.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Taskflowdefinition hinzufügen"},
    {
    "setPageName",
    "Seite festlegen"},
    {
    "addControlFlowCase",
    "Ablaufsteuerungs-Case hinzufügen"},
    {
    "addActivity",
    "Neue Aktivität in einen Flow einfügen"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
