package oracle.adf.controller.internal.metadata;

/**
 * A case of a control flow rule: from-action and from-outcome lead to the target activity.
 */
public interface ControlFlowCase extends oracle.adf.controller.metadata.model.ControlFlowCase, UIInfo {

  String getFromAction();

  ActivityId getTargetActivityId();
}
