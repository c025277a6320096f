package oracle.adf.controller.internal.binding;

import java.util.ArrayList;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.events.Event;

/**
 * Contextual event dispatcher of a task flow binding. Where an event leaves
 * the binding, to its parent container or down into its region, the binding's
 * dispatch logic decides; the region model sets the logic that fits it (local,
 * remote consumer, remote producer).
 */
public class TaskFlowEventDispatcherImpl extends EventDispatcherImpl
{
  private TaskFlowEventDispatcherLogic mLogic;

  public TaskFlowEventDispatcherImpl(DCTaskFlowBinding binding)
  {
    super(binding);
    mLogic = new TaskFlowEventDispatcherLogic(binding);
  }

  /**
   * @param logic the logic that decides where events leaving the binding go
   */
  public void setDispatchLogic(TaskFlowEventDispatcherLogic logic)
  {
    mLogic = logic;
  }

  @Override
  protected void dispatchEventToParent(ArrayList eventsDefsToHandle, Event eventObject,
                                       String qualifiedProducerName)
  {
    mLogic.dispatchEventToParent(this, eventsDefsToHandle, eventObject, qualifiedProducerName);
  }

  @Override
  protected void dispatchEventToChildForWildCards(DCBindingContainer regBnd,
                                                  ArrayList eventsDefsToHandle,
                                                  Event eventObject)
  {
    mLogic.dispatchEventToChildForWildCards(this, regBnd, eventsDefsToHandle, eventObject);
  }

  /**
   * Passes the event to the parent container as any binding container does.
   */
  void superDispatchEventToParent(ArrayList eventsDefsToHandle, Event eventObject,
                                  String qualifiedProducerName)
  {
    super.dispatchEventToParent(eventsDefsToHandle, eventObject, qualifiedProducerName);
  }

  /**
   * Delivers the event into a container of the region as any binding container does.
   */
  void superDispatchEventToChildForWildCards(DCBindingContainer regBnd,
                                             ArrayList eventsDefsToHandle,
                                             Event eventObject)
  {
    super.dispatchEventToChildForWildCards(regBnd, eventsDefsToHandle, eventObject);
  }

  /**
   * Where events leaving a task flow binding go. This logic, for a task flow
   * run locally, sends them where any binding container would.
   */
  public static class TaskFlowEventDispatcherLogic
  {
    private final DCTaskFlowBinding mBinding;

    public TaskFlowEventDispatcherLogic(DCTaskFlowBinding binding)
    {
      mBinding = binding;
    }

    /**
     * @return the task flow binding whose events are dispatched
     */
    protected DCTaskFlowBinding getBindingContainer()
    {
      return mBinding;
    }

    /**
     * Passes an event raised inside the binding to its parent container.
     */
    protected void dispatchEventToParent(TaskFlowEventDispatcherImpl dispatcher,
                                         ArrayList eventsDefsToHandle,
                                         Event eventObject,
                                         String qualifiedProducerName)
    {
      dispatcher.superDispatchEventToParent(eventsDefsToHandle, eventObject,
                                            qualifiedProducerName);
    }

    /**
     * Delivers an event for any producer into a container of the region.
     */
    protected void dispatchEventToChildForWildCards(TaskFlowEventDispatcherImpl dispatcher,
                                                    DCBindingContainer regBnd,
                                                    ArrayList eventsDefsToHandle,
                                                    Event eventObject)
    {
      dispatcher.superDispatchEventToChildForWildCards(regBnd, eventsDefsToHandle, eventObject);
    }
  }
}
