/*
 * Greek display text for four audit event keys, looked up by ResourceBundle through the key and
 * text pairs that getContents returns.
 */
package oracle.adf.controller.internal.resource;

import java.util.ListResourceBundle;

public class AdfcAuditEvents_el extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * The keys stay in English in every locale bundle; only the second element of each pair is
   * translated.
   */
  static final Object[][] contents = {
    {
    "addTaskFlowDefinition",
    "Προσθήκη ορισμού ροής εργασιών"},
    {
    "setPageName",
    "Ρύθμιση της σελίδας"},
    {
    "addControlFlowCase",
    "Προσθήκη περίπτωσης ροής ελέγχου"},
    {
    "addActivity",
    "Εισαγωγή νέας δραστηριότητας σε μια ροή"}
    };
  public static final String ADDTASKFLOWDEFINITION = "addTaskFlowDefinition";
  public static final String SETPAGENAME = "setPageName";
  public static final String ADDCONTROLFLOWCASE = "addControlFlowCase";
  public static final String ADDACTIVITY = "addActivity";
}
