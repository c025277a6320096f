/*
 * Editable control flow rule. Its cases are added, removed, or looked up for editing by
 * from-action and from-outcome, and its from-activity can be set again.
 */
package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;

/**
 * An editable {@link ControlFlowRule}.
 */
public interface MControlFlowRule extends ControlFlowRule, MActivityMetadata {

  boolean addControlFlowCase(MControlFlowCase cfCase);

  boolean removeControlFlowCase(MControlFlowCase cfCase);

  MControlFlowCase getMutableControlFlowCase(String fromAction, String fromOutcome);

  boolean setFromActivityId(String fromActivityId);

  /**
   * This overload is deprecated in favour of the String overload.
   */
  @Deprecated
  boolean setFromActivityId(ActivityId fromActivityId);
}
