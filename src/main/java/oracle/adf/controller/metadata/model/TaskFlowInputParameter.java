package oracle.adf.controller.metadata.model;

/**
 * An input parameter definition of a task flow.
 */
public interface TaskFlowInputParameter {

  String getName();

  boolean isRequired();
}
