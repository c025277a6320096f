/*
 * French display text for four audit events; ResourceBundle picks this ListResourceBundle for
 * French locales and reads its pairs through getContents.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_fr extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * For a locale such as fr_CA, the more specific bundle is tried first, and this one serves as
   * its parent for any key it lacks.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Ajouter une définition de flux de tâches"},
    {
    "setPageName",
    "Définir la page"},
    {
    "addControlFlowCase",
    "Ajouter un cas de flux de contrôle"},
    {
    "addActivity",
    "Insérer une nouvelle activité dans un flux"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
