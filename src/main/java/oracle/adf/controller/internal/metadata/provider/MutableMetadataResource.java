/*
 * Describes a task flow document that can be both read and edited. Through MPageFlow it acts as
 * the document's unbounded page flow. It also hands out its bounded definitions, read-only or
 * editable, along with factories for views, bookmarks, URL parameters and new task flow
 * definitions.
 */
package oracle.adf.controller.internal.metadata.provider;

import java.util.List;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MPageFlow;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MUrlParameter;
import oracle.adf.controller.internal.metadata.update.MView;

/**
 * A task flow document that can be read and edited: its unbounded activities and
 * rules, its task flow definitions and the names of the documents it depends on.
 */
public interface MutableMetadataResource extends MPageFlow {

  String getName();

  Map<ActivityId, ? extends ControlFlowRule> getAdfControlFlowRules();

  Map<ActivityId, Activity> getAdfActivities();

  Map<TaskFlowId, ? extends TaskFlowDefinition> getTaskFlowDefinitions();

  List<String> getMetadataResourceNames();

  MTaskFlowDefinition getMutableTaskFlowDefinition(String taskFlowId);

  /**
   * Unlike MTaskFlowDefinition.createView, this form takes a bookmark instead of a redirect flag
   * and a train stop, because bookmarks belong to view activities of the unbounded task flow.
   */
  MView createView(String pageName, MBookmark bookmark, List<MPageParameter> inputs);

  MUrlParameter createUrlParameter(String name, String valueExpression, String converter);

  MBookmark createBookmark(List<MUrlParameter> parameters, String method);

  MTaskFlowDefinition createTaskFlowDefinition(String localTaskFlowId);

  boolean addTaskFlowDefinition(MTaskFlowDefinition taskFlowDef);
}
