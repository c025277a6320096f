/*
 * Supplies the English message texts for controller exceptions as a ListResourceBundle. get finds
 * the bundle by this class's name through ResourceBundle.getBundle for the default locale and
 * returns the text for a key. format looks up the text by the ExceptionKey's name and fills its
 * numbered placeholders with MessageFormat. Only keys whose names match ExceptionKey constants can
 * be reached through format; plain string keys are read with get.
 */
package oracle.adf.controller.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * English texts of the controller's exception messages, keyed by the names
 * of {@link ExceptionKey} and by a few plain string keys. Placeholders
 * {0}, {1}, ... take the message arguments.
 */
public class AdfcExceptionsArb extends ListResourceBundle
{
  /**
   * A key missing here makes getString throw MissingResourceException, so each ExceptionKey used
   * with format needs an entry. Placeholder numbers follow argument positions, not their order in
   * the sentence: REQUIRED_TASK_FLOW_PARAMETER_NOT_SPECIFIED prints args[1] before args[0], and
   * REMOTE_TASK_FLOW_PARAM_NOT_SERIALIZABLE prints {0}, {2}, {3}, {4}, then {1}. MessageFormat
   * treats a single quote as a quoting character, so an apostrophe added to any text must be
   * written twice.
   */
  private static final Object[][] CONTENTS = {
    { "ACTIVE_ATTRIBUTE_IS_NULL",
      "The active condition of task flow binding {0} evaluated to null." },
    { "ACTIVE_ATTRIBUTE_NOT_BOOLEAN",
      "The active condition {1} of task flow binding {0} did not evaluate to a boolean or a string." },
    { "ACTIVE_ATTRIBUTE_NOT_SPECIFIED",
      "Task flow binding {0} is activated conditionally but gives no active condition." },
    { "CANNOT_FIND_DEFAULT_ACTIVITY",
      "Task flow {0} names no default activity." },
    { "CANNOT_FIND_TASK_FLOW_BINDING",
      "No task flow binding named {0} could be found." },
    { "CREATE_TASKFLOW_ID_FAILED",
      "The task flow id \"{0}\" in document {1} is missing or not valid." },
    { "CYCLIC_TEMPLATE_REF",
      "Template {0} of task flow {1} refers back to the task flow, directly or through other templates." },
    { "DEFAULT_ACTIVITY_DOES_NOT_EXIST",
      "The default activity {0} of task flow {1} is not defined in the task flow." },
    { "EXPRESSION_EXCEPTION",
      "The expression {0} could not be created." },
    { "INVALID_DEFAULT_ACTIVITY_ID",
      "The default activity id \"{0}\" is not valid." },
    { "INVALID_TASKFLOWSLIST_EXPRESSION",
      "The task flow list expression {0} of binding {1} must evaluate to a list of TaskFlowBindingAttributes." },
    { "INVALID_TASKFLOW_ID",
      "The task flow id {0} is not valid." },
    { "METHOD_BINDING_NOT_FOUND",
      "No method could be found for the expression {0}." },
    { "NESTED_REMOTE_TASK_FLOW_NOT_SUPPORTED",
      "A task flow run for a remote consumer cannot itself use a remote task flow." },
    { "NON_STRING_DISPLAY_NAME",
      "The display name expression {0} of a control flow case did not evaluate to a string." },
    { "NO_ACTIVITIES_SPECIFIED",
      "Task flow {0} defines no activities." },
    { "NO_REGION_DATA_STACK",
      "There is no region data to restore: a region was ended that was never begun in this request." },
    { "PARSE_DOCUMENT_FAILED",
      "The task flow document {0} could not be read or parsed." },
    { "REMOTE_TASK_FLOW_EXPECTS_EXISTING_TRANSACTION",
      "Task flow {0} requires an existing transaction, so consumer {1} cannot run it remotely." },
    { "REMOTE_TASK_FLOW_INVALID_SHARED_DC_SCOPE",
      "Task flow {0} shares its data controls with the caller, so consumer {1} cannot run it remotely." },
    { "REMOTE_TASK_FLOW_PARAM_NOT_SERIALIZABLE",
      "Task flow binding {0} cannot pass the value of parameter {2} to remote task flow {3} at {4}: its type {1} is not serializable." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_MISSING_INVOKE_URL",
      "The remote task flow connection {0} gives no URL to invoke." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_FOUND",
      "The remote task flow connection {0} could not be found." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_SPECIFIED",
      "Task flow binding {0} names no remote task flow connection." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_WRONG_TYPE",
      "The connection {0} is not a {1}." },
    { "REQUIRED_TASK_FLOW_PARAMETER_NOT_SPECIFIED",
      "Consumer {1} did not pass every required input parameter of task flow {0}." },
    { "TASKFLOWBINDINGATTRIBUTE_ID_CANNOT_BE_NULL",
      "A task flow added to multi task flow binding {0} has no id." },
    { "TASKFLOW_ID_NULL",
      "The task flow id expression {0} of task flow binding {1} evaluated to null." },
    { "TASK_FLOW_NOT_REMOTE_INVOCABLE",
      "Task flow {0} may not be run remotely, as consumer {1} asked." },
    { "UNKNOWN_REMOTE_TASK_FLOW_ID",
      "Consumer {1} asked for task flow {0}, which could not be found." },
    { "UNKNOWN_TASK_FLOW_ACTIVATION_TYPE",
      "Task flow binding {0} has an unknown activation type {1}." },
    { "WRONG_ROOT_TAG",
      "The root element of document {1} is {0}, where adfc-config was expected." },
    { "TASK_FLOW_CONTEXT_ALREADY_SUSPENDED",
      "The task flow context is already suspended." },
    { "TASK_FLOW_CONTEXT_NOT_SUSPENDED",
      "The task flow context is not suspended." }
  };

  /**
   * Returns the shared array itself rather than a copy.
   */
  @Override
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  /**
   * Returns the text of a message key in the default locale.
   * @param key the message key
   * @return the message text
   */
  public static String get(String key)
  {
    // getBundle resolves the bundle by this class's name, so a locale-specific bundle of the same
    // base name is chosen if one exists for the default locale. An unknown key throws
    // MissingResourceException rather than returning null.
    return ResourceBundle.getBundle(AdfcExceptionsArb.class.getName())
                         .getString(key);
  }

  /**
   * Returns the text of an exception key with its arguments formatted in.
   * @param key the exception key
   * @param args the message arguments, or null
   * @return the formatted message
   */
  public static String format(ExceptionKey key, Object[] args)
  {
    // Null args become an empty array. A placeholder with no matching argument is left in the
    // output as written, so with no args, CANNOT_FIND_TASK_FLOW_BINDING reads "No task flow
    // binding named {0} could be found." With args {"expr", "b1"}, TASKFLOW_ID_NULL gives "The
    // task flow id expression expr of task flow binding b1 evaluated to null."
    return MessageFormat.format(get(key.name()),
                                args == null ? new Object[0] : args);
  }
}
