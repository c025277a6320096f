/*
 * Spanish labels for four audit events, supplied as a ListResourceBundle that ResourceBundle loads
 * for Spanish locales and queries through getContents.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_es extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Each key here must match a public constant below; a key missing from this table fails lookup
   * with MissingResourceException unless a parent bundle has it.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Agregar definición de flujo de tareas"},
    {
    "setPageName",
    "Establecer la página"},
    {
    "addControlFlowCase",
    "Agregar un caso de flujo de control"},
    {
    "addActivity",
    "Insertar una nueva actividad en un flujo"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
