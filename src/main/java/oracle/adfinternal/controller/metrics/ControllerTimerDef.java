package oracle.adfinternal.controller.metrics;

/**
 * The controller's performance timers.
 */
public enum ControllerTimerDef
{
  /** Parsing a task flow document. */
  METADATA_PARSE,
  /** Evaluating a value expression. */
  BINDING_GET_VALUE,
  /** Setting the value of an expression. */
  BINDING_SET_VALUE,
  /** Invoking a method expression. */
  BINDING_INVOKE_METHOD,
  /** Reading the value of a region input parameter. */
  REGION_PARAM_GET,
  /** Getting the region controller of a task flow binding. */
  REGION_GET_CONTROLLER,
  /** Beginning a region. */
  REGION_BEGIN,
  /** Ending a region. */
  REGION_END,
  /** Getting the view port of a region. */
  REGION_GET_VIEWPORT,
  /** Evaluating the display name of a region action. */
  REGION_ACTION_EL,
  /** Enforcing authorization. */
  SECURITY_AUTHORIZE,
  /** Checking one permission. */
  SECURITY_CHECK_PERMISSION
}
