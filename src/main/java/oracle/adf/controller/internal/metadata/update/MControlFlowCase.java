/*
 * Lets the from-outcome, from-action and target activity of a control flow case be changed in
 * place, with each setter returning a boolean.
 */
package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;

/**
 * An editable {@link ControlFlowCase}.
 */
public interface MControlFlowCase extends ControlFlowCase, MActivityMetadata {

  boolean setFromOutcome(String fromOutcome);

  boolean setFromAction(String fromAction);

  boolean setTargetActivityId(String toActivityId);

  /**
   * This deprecated overload takes an ActivityId, while the String form takes the id as text.
   */
  @Deprecated
  boolean setTargetActivityId(ActivityId toActivityId);
}
