package oracle.adf.controller.metadata.model;

import java.util.Map;

import oracle.adf.controller.TaskFlowId;

/**
 * A bounded task flow definition.
 */
public interface TaskFlowDefinition {

  TaskFlowId getTaskFlowId();

  /**
   * @return the input parameter definitions by name
   */
  Map<String, ? extends TaskFlowInputParameter> getInputParameters();

  DataControlScopeType getDataControlScopeType();

  TransactionType getTransactionType();

  Visibility getVisibility();
}
