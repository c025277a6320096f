/*
 * Stand-in for the binding layer's debugger helper: the debugger nodes of a container's
 * parameters.
 */
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.debug.AdfDebugData;

public final class DCDebugHelper {
  private DCDebugHelper() {
  }

  /**
   * @return one node per parameter of the container, with its name and value.
   */
  public static List<AdfDebugData> getParameterDebugData(DCBindingContainer container) {
    List<AdfDebugData> result = new ArrayList<AdfDebugData>();
    List<DCParameter> parameters = container.getParametersList();
    if (parameters != null) {
      for (DCParameter param : parameters) {
        result.add(new AdfDebugData(param.getName(), param.getValue(), param,
                                    AdfDebugData.getIconName(201)));
      }
    }
    return result;
  }
}
