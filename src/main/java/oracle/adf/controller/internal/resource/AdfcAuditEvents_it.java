/*
 * Italian display text for four audit events, served through ListResourceBundle, which resolves
 * keys from the pairs that getContents returns.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_it extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * A key left out here is looked up in the parent bundle; if none has it, getString throws
   * MissingResourceException.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Aggiungere una definizione di flusso di task"},
    {
    "setPageName",
    "Impostare la pagina"},
    {
    "addControlFlowCase",
    "Aggiungere un caso di flusso di controllo"},
    {
    "addActivity",
    "Inserire una nuova attività in un flusso"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
