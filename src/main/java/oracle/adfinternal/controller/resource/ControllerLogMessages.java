package oracle.adfinternal.controller.resource;

import java.util.ListResourceBundle;

/**
 * English texts of the message keys the controller passes to its loggers.
 * Placeholders {0}, {1}, ... take the log parameters; for messages built
 * with {@code XmlUtil.addLocation} the parsing location comes first.
 */
public class ControllerLogMessages extends ListResourceBundle
{
  private static final Object[][] CONTENTS = {
    // parsing; {0} is the parsing location
    { "PARSE_UNKNOWN_ELEMENT",
      "{0}: the unknown element {1} inside {2} is ignored." },
    { "PARSE_NULL_VALUE",
      "{0}: element {1} gives no value for {2}; it is ignored." },
    { "PARSE_EMPTY_ELEMENT",
      "{0}: element {1} is empty; it is ignored." },
    { "PARSE_INVALID_VALUE",
      "{0}: {2} is not a valid value of element {1}; it is ignored." },
    { "PARSE_UNKNOWN_TYPE",
      "{0}: the kind of value of element {1} cannot be told; it is ignored." },
    { "PARSE_ACTIVITY_ID_FAIL",
      "{0}: the activity id \"{1}\" is missing or not valid." },
    { "MUST_SPECIFY_OR",
      "{0}: element {3} needs both {1} and {2}; it is ignored." },
    { "NO_ACTIVITIES",
      "{0}: task flow {1} defines no activities." },
    { "DUPLICATE_TASKFLOW_ID",
      "{0}: task flow id {1} is defined more than once." },
    { "DUPLICATE_ACTIVITY",
      "{0}: activity {1} is defined more than once in {2}; the last definition is used." },
    { "DUPLICATE_MANAGED_BEAN",
      "{0}: managed bean {1} is defined more than once in {2}; the last definition is used." },
    { "DUPLICATE_RESOURCE_NAME",
      "{0}: metadata resource {1} is listed more than once." },

    // editing task flow documents
    { "DTRT_NULL_TASKFLOW_ID", "No task flow id was given." },
    { "DTRT_TASKFLOW_NOT_FOUND", "Task flow {0} is not defined in document {1}." },
    { "DTRT_NO_TEMPLATE_CUSTOMIZATIONS", "A task flow template cannot be edited." },
    { "DTRT_NAME_VALUE_NOT_SPECIFIED", "A URL parameter needs both a name and a value." },
    { "DTRT_NULL_TASKFLOW", "No task flow definition was given." },
    { "DTRT_NULL_TO_ACTIVITY_ID", "No target activity id was given." },
    { "DTRT_NULL_FROM_ACTIVITY_ID", "No source activity id was given." },
    { "DTRT_NULL_VIEW_ACTIVITY_ID", "No view activity id was given." },
    { "DTRT_NULL_ACTIVITY_ID", "No activity id was given." },
    { "DTRT_NULL_ACTIVITY_TYPE", "No activity type was given." },
    { "DTRT_NULL_ACTIVITY_METADATA", "No activity metadata was given." },
    { "DTRT_PAGE_NAME_NOT_SPECIFIED", "No page name was given." },
    { "DTRT_CANNOT_FIND_ACTIVITY", "Activity {0} is not defined." },
    { "DTRT_ACTIVTY_TYPE_NOT_SUPPORTED",
      "Activities of type {0} cannot be added; only view activities can." },
    { "DTRT_ACTIVITY_ALREADY_DEFINED", "Activity {0} is already defined." },
    { "DTRT_CONTROL_RULE_ALREADY_DEFINED",
      "A control flow rule for activity {0} is already defined." },
    { "DTRT_CONTROL_RULE_NOT_FOUND",
      "No control flow rule is defined for activity {0}." },
    { "DTRT_NODE_NOT_DETERMINED",
      "The control flow rule for activity {0} has no element in the document to edit." },
    { "DTRT_NULL_CONTROL_FLOW_RULE", "No control flow rule was given." },
    { "DTRT_CASES_NOT_SPECIFIED", "No control flow cases were given." },
    { "DTRT_CASE_NOT_SPECIFIED", "No control flow case was given." },
    { "DTRT_CASE_ALREADY_DEFINED",
      "A control flow case for action {0} and outcome {1} is already defined." },
    { "DTRT_CASE_NOT_FOUND",
      "No control flow case is defined for action {0} and outcome {1}." },
    { "DTRT_TO_FROM_VALUE_NOT_SPECIFIED",
      "A page parameter needs both a from value and a to value." },
    { "DTRT_NO_BOOKMARK_IN_BOUNDED",
      "A view activity of a bounded task flow cannot have a bookmark." },
    { "DTRT_NO_TRAIN_STOP_IN_UNBOUNDED",
      "A view activity of the unbounded task flow cannot have a train stop." },
    { "DTRT_DEFAULT_ACTIVITY_ID_NOT_SPECIFIED", "No default activity id was given." },
    { "DTRT_USE_PAGE_FRAGMENTS_ALREADY_SET",
      "The task flow already has use-page-fragments set to {0}." },
    { "DTRT_TRAIN_ALREADY_SET", "The task flow already has train set to {0}." },
    { "DTRT_NO_TRAIN", "A train stop was given, but the task flow is not a train." },
    { "DTRT_REDIRECT_ALREADY_SET", "The view activity already has redirect set to {0}." },
    { "DTRT_NULL_BOOKMARK", "No bookmark was given." },
    { "DTRT_NULL_PARAMETER", "No page parameter was given." },
    { "DTRT_PARAMETER_ALREADY_DEFINED",
      "A page parameter with from value {0} is already defined." },
    { "DTRT_PARAMETER_NOT_FOUND",
      "No page parameter with from value {0} is defined." },
    { "DTRT_NULL_TRAIN_STOP", "No train stop was given." },

    // running task flows
    { "MISSING_REQUIRED_PARAMETER",
      "The required input parameter {0} of task flow {1} was not given." },
    { "TASKFLOW_ID_EL_NULL",
      "The task flow id expression {0} of task flow binding {1} evaluated to null." },
    { "TASKFLOW_ID_EL_INVALID_TYPE",
      "The task flow id expression {0} of task flow binding {1} evaluated to a {2}, where a String or a TaskFlowId was expected." },
    { "EXPRESSION_EXCEPTION",
      "The expression {0} of task flow binding {1} could not be evaluated; the region is refreshed." },
    { "MULTIPLE_TASK_FLOW_BINDING_USE",
      "Page {0}: task flow binding {1} is used by more than one region, which is not supported." },
    { "CANNOT_CHECK_VIEW_PRUNING",
      "Task flow binding {0} is used by more than one region, so it cannot be checked whether its region is still in the view." },
    { "RELEASED_TASKFLOW_BINDING",
      "Task flow binding {0} is used after it was released." },
    { "UNMATCHED_STATE_ON_STACK",
      "The region state on the stack belongs to view port {1}, where view port {0} was expected." }
  };

  @Override
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
