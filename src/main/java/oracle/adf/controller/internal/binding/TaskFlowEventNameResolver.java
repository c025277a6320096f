package oracle.adf.controller.internal.binding;

import oracle.adf.model.events.EventNameResolver;

/**
 * Names a producer inside a task flow binding for the container that holds
 * the binding: the binding's name, a dot and the producer's name.
 */
class TaskFlowEventNameResolver implements EventNameResolver
{
  private final DCTaskFlowBinding mBinding;

  TaskFlowEventNameResolver(DCTaskFlowBinding binding)
  {
    mBinding = binding;
  }

  public String mapProducerName(String qualifiedProducerName)
  {
    return mBinding.getName() + "." + qualifiedProducerName;
  }
}
