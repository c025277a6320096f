package oracle.adf.controller.binding;

import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;

/**
 * Helpers for controller code that works with the binding layer.
 */
public class BindingUtils
{
  /**
   * @return the binding context of the current session, or null if there is none
   */
  public static BindingContext getBindingContext()
  {
    return BindingContext.getCurrent();
  }

  /**
   * Makes a binding container the value of the "bindings" EL variable.
   *
   * @param requestMap the request scope map holding the variable
   * @param bindings the binding container
   * @return the binding container the variable held before, or null
   */
  public static RegionBinding setBindingELVariable(Map<String, Object> requestMap,
                                                   RegionBinding bindings)
  {
    return (RegionBinding) requestMap.put(BindingContext.BINDINGS_ID, bindings);
  }
}
