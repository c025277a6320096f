/*
 * Stand-in for the rich UI's response of a remote (producer) application: the result of each
 * task of the request, by task id, copied back to the consumer as if sent over the wire.
 */
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.util.Map;

public class RemoteApplicationResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Map<String, Serializable> mResults;

  /**
   * @param results the task results by task id
   */
  public RemoteApplicationResponse(Map<String, Serializable> results) {
    mResults = results;
  }

  /**
   * @param taskId the id that addTask returned
   * @return the task's result, or null
   */
  public Serializable getTaskResult(String taskId) {
    return mResults.get(taskId);
  }
}
