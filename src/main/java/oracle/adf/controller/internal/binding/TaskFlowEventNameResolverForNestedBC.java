package oracle.adf.controller.internal.binding;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.events.EventNameResolver;

/**
 * Names a producer inside the binding container of a view of a task flow for
 * the task flow binding: the name of the view's page definition, a dot and the
 * producer's name. The container's own name is made unique per task flow, so
 * it is not used.
 */
class TaskFlowEventNameResolverForNestedBC implements EventNameResolver
{
  private final DCBindingContainer mContainer;

  TaskFlowEventNameResolverForNestedBC(DCBindingContainer container)
  {
    mContainer = container;
  }

  public String mapProducerName(String qualifiedProducerName)
  {
    return mContainer.getDef().getName() + "." + qualifiedProducerName;
  }
}
