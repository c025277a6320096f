package oracle.adf.controller.internal.metadata;

/**
 * The metadata of a task-flow-return activity.
 */
public interface TaskFlowReturn {

  Outcome getOutcome();
}
