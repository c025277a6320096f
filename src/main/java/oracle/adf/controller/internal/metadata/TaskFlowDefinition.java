/*
 * Gives the controller's typed view of a bounded task flow definition or template, with
 * activities, rules and ids keyed by the internal ActivityId. MetadataService reads definitions
 * through it, and MTaskFlowDefinition extends it with editing operations.
 */
package oracle.adf.controller.internal.metadata;

import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;

/**
 * A bounded task flow definition or template, as the controller reads it.
 */
public interface TaskFlowDefinition extends oracle.adf.controller.metadata.model.TaskFlowDefinition {

  TaskFlowId getTemplateId();

  ActivityId getDefaultActivityId();

  /**
   * MetadataService.getActivity looks activities up in this map with a public ActivityId, which
   * matches because an internal ActivityId equals a public one with the same task flow and local
   * id.
   */
  Map<ActivityId, Activity> getActivities();

  Map<ActivityId, ? extends ControlFlowRule> getControlFlowRules();

  Map<String, ManagedBean> getManagedBeans();

  ActivityId getExceptionHandlerId();

  Map<String, Outcome> getTaskFlowOutcomes();

  @Override
  Map<String, TaskFlowInputParameter> getInputParameters();

  Map<String, NamedParameter> getReturnValues();

  TaskFlowReentry getTaskFlowReentry();

  String getFinalizer();

  String getSavePointRestoreFinalizer();

  String getInitializer();

  boolean isTrain();

  Security getSecurity();

  boolean isCritical();

  boolean isTemplate();

  boolean usePageFragments();

  boolean shouldPerformSavePoint();

  Visibility getVisibility();
}
