package oracle.adf.controller.internal.metadata;

import java.util.Collection;
import java.util.Map;

/**
 * The control flow cases that lead away from one activity ("*" for all activities).
 */
public interface ControlFlowRule {

  ActivityId getFromActivityId();

  /**
   * Finds the case for an action and an outcome: action-and-outcome cases first,
   * then outcome-only cases, then action-only cases, then the default case.
   */
  ControlFlowCase getControlFlowCase(String fromAction, String outcome);

  Collection<ActivityId> getTargetActivityIds();

  Map<String, ? extends ControlFlowCase> getActionAndOutcomeCases();

  Map<String, ? extends ControlFlowCase> getActionOnlyCases();

  Map<String, ? extends ControlFlowCase> getOutcomeOnlyCases();

  ControlFlowCase getDefaultCase();
}
