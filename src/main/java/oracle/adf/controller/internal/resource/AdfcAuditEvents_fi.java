/*
 * Finnish text for four audit event keys, provided through ListResourceBundle, which reads key and
 * text pairs from getContents on lookup.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_fi extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Lisää tehtäväkulun määritys"},
    {
    "setPageName",
    "Määritä sivu"},
    {
    "addControlFlowCase",
    "Lisää ohjauskulkutapaus"},
    {
    "addActivity",
    "Syötä uusi toimi kulkuun"}
    };
  /**
   * The constants name the keys used in contents, so callers can avoid repeating the literal
   * strings.
   */
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
