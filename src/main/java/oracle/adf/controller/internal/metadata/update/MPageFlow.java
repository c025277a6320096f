package oracle.adf.controller.internal.metadata.update;

import java.util.List;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.Security;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;

/**
 * An editable page flow: the activities, control flow rules and managed beans of
 * a task flow or of the unbounded task flow of a document.
 */
public interface MPageFlow extends MActivityMetadata {

  TaskFlowId getTaskFlowId();

  Map<ActivityId, Activity> getActivities();

  Map<ActivityId, ? extends ControlFlowRule> getControlFlowRules();

  Map<String, ManagedBean> getManagedBeans();

  ActivityId getExceptionHandlerId();

  Security getSecurity();

  MControlFlowCase createControlFlowCase(String fromOutcome, String fromAction, String toActivityId);

  MControlFlowRule createControlFlowRule(String fromActivityId, List<MControlFlowCase> cases);

  MPageParameter createInputPageParameter(String fromValue, String toValue);

  MView getMutableView(String viewActivityId);

  boolean addActivity(String id, String type, MActivityMetadata metadata);

  boolean removeActivity(String activityId, MActivityMetadata metadata);

  MControlFlowRule getMutableControlFlowRule(String fromActivityId);

  boolean addControlFlowRule(MControlFlowRule rule);

  boolean removeControlFlowRule(MControlFlowRule rule);
}
