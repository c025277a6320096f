/*
 * Checks incoming parameters against a task flow definition's declared input parameters. Every
 * required parameter whose name is missing is logged as severe, and the result becomes false.
 */
package oracle.adf.controller.internal.util;

import java.util.Map;

import oracle.adf.controller.metadata.model.TaskFlowDefinition;
import oracle.adf.controller.metadata.model.TaskFlowInputParameter;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

public final class TaskFlowUtils {
  private static final ADFLogger LOG = 
    LogUtils.createADFLogger(TaskFlowUtils.class);

  private TaskFlowUtils() {
    super();
  }

  /**
   * Checks every parameter rather than stopping at the first gap, so all missing names are logged.
   * A null map counts as missing every required parameter. For example, required "a" and "b" with
   * map {a=1} logs "b" once and returns false.
   */
  public static boolean validateInputParams(Map inParams, 
                                            TaskFlowDefinition taskFlowDefinition) 
  {
    boolean result = true; 
    for (TaskFlowInputParameter param: taskFlowDefinition.getInputParameters().values()) {
      if (param.isRequired() && (inParams == null || !inParams.containsKey(param.getName()))) {
        LOG.severe("MISSING_REQUIRED_PARAMETER", 
                   new Object[] { param.getName(), taskFlowDefinition.getTaskFlowId().toString()} );
        result = false;
      }
    }
    return result;
  }


}
