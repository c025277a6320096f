package oracle.adfinternal.controller.util;

/**
 * The kinds of timed events the controller logs.
 */
public enum TimedEventKey
{
  /** Evaluating an EL expression. */
  EVALUATE_EL,
  /** Creating the view port of a region. */
  CREATE_REGION_VIEWPORT,
  /** Processing a region between its begin and end. */
  PROCESS_REGION
}
