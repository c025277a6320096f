/*
 * Stand-in for the binding layer's debugger helper for executables: the debugger nodes of a
 * container's executable bindings.
 */
package oracle.jbo.uicli.binding;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCIExecutable;
import oracle.jbo.debug.AdfDebugData;

public final class JUBindingDebugHelper {
  private JUBindingDebugHelper() {
  }

  /**
   * @return one node per executable binding of the container, describing that binding.
   */
  public static List<AdfDebugData> getExecutableDebugData(DCBindingContainer container) {
    List<AdfDebugData> result = new ArrayList<AdfDebugData>();
    for (Object exec : container.getExecutableBindings()) {
      String name = ((DCIExecutable) exec).getName();
      result.add(new AdfDebugData(name, exec.getClass().getName(), exec,
                                  AdfDebugData.getIconName(exec instanceof DCBindingContainer ? 300 : 200)));
    }
    return result;
  }
}
