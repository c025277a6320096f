package oracle.adf.controller.internal.binding;

import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.view.rich.component.fragment.RegionSite;

/**
 * Region model of a task flow binding whose task flow runs in this
 * application: the task flow and its input parameters come from the binding.
 */
final class TaskFlowRegionModelLocal extends TaskFlowRegionModelViewPort
{
  private static final long serialVersionUID = 1L;

  TaskFlowRegionModelLocal(DCTaskFlowBinding binding)
  {
    super(binding);
  }

  @Override
  public Map<String, Object> getInputParameterValues()
  {
    return RegionUtils.getInputParameterValues(getTaskFlowBinding());
  }

  @Override
  public TaskFlowId getTaskFlowId()
  {
    return RegionUtils.getTaskFlowId(getTaskFlowBinding());
  }

  /**
   * Queues each outcome on the page it is meant for.
   */
  @Override
  protected void queueParentActions(FacesContext facesContext, RegionSite regionSite,
                                    List<ParentActionEvent> parentActionEvents)
  {
    for (ParentActionEvent event : parentActionEvents)
    {
      if (event.isRootOutcome())
        regionSite.queueRootOutcome(facesContext, event.getOutcome());
      else
        regionSite.queueParentOutcome(facesContext, event.getOutcome());
    }
  }
}
