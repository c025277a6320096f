/*
 * Provides Danish labels for four audit event keys through ListResourceBundle, whose lookup is
 * built from the pairs that getContents returns.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_da extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Tilføj definition af opgaveflow"},
    {
    "setPageName",
    "Sæt siden"},
    {
    "addControlFlowCase",
    "Tilføj en kontrol-flow-case"},
    {
    "addActivity",
    "Indsæt en ny aktivitet i et flow"}
    };
  /**
   * These constants repeat the keys in contents, so renaming one key means renaming its constant
   * too.
   */
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
