package oracle.adfinternal.controller.metrics;

/**
 * The controller's state metrics.
 */
public enum ControllerMetricDef
{
  /** The region being processed. */
  REGION
}
