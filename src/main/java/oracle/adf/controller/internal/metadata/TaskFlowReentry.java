package oracle.adf.controller.internal.metadata;

/**
 * Whether a task flow may be entered again through the browser's back button.
 */
public interface TaskFlowReentry {

  /**
   * @return the reentry element name: reentry-allowed, reentry-not-allowed or reentry-outcome-dependent
   */
  String getType();
}
