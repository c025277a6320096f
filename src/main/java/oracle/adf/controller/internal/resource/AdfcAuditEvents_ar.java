/*
 * Supplies Arabic text for four audit event keys; ListResourceBundle resolves a key by reading the
 * key and text pairs that getContents returns.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_ar extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Each inner pair is key first, then text; the keys must match the constants below exactly, or
   * lookups miss.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "إضافة تعريف تدفق مهام"},
    {
    "setPageName",
    "تعيين الصفحة"},
    {
    "addControlFlowCase",
    "إصافة حالة تحكم في التدفق"},
    {
    "addActivity",
    "إدراج نشاط جديد في التدفق"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
