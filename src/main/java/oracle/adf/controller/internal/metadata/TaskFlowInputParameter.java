package oracle.adf.controller.internal.metadata;

/**
 * An input parameter definition of a task flow.
 */
public interface TaskFlowInputParameter
  extends oracle.adf.controller.metadata.model.TaskFlowInputParameter, NamedParameter {
}
