/*
 * Stand-in for the rich UI's request to a remote (producer) application. The consumer's region
 * model adds tasks to it: each names a task handler class and its arguments. The request is
 * copied to the producer as if sent over the wire; there the producer application runs the tasks
 * and each task handler may run the producer's page once.
 */
package oracle.adf.view.rich.remote;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteApplicationRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Runs one task of a request in the producer application.
   * A handler class is public and has a public no-argument constructor.
   */
  public interface TaskHandler {
    /**
     * @param request the request, in the producer application
     * @param args the arguments the consumer gave the task
     * @return the task's result for the consumer
     */
    Serializable handleTask(RemoteApplicationRequest request, Serializable[] args);
  }

  private static class Task implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Class<? extends TaskHandler> mHandlerClass;
    private final Serializable[] mArgs;

    Task(Class<? extends TaskHandler> handlerClass, Serializable[] args) {
      mHandlerClass = handlerClass;
      mArgs = args;
    }
  }

  private final String mConsumerHost;
  private final Map<String, Task> mTasks = new LinkedHashMap<String, Task>();
  private transient Runnable mPage;

  /**
   * @param consumerHost the host of the consumer application
   */
  public RemoteApplicationRequest(String consumerHost) {
    mConsumerHost = consumerHost;
  }

  /**
   * Adds a task for the producer.
   * @return the id under which the response holds the task's result
   */
  public String addTask(Class<? extends TaskHandler> handlerClass, Serializable[] args) {
    String taskId = "task" + mTasks.size();
    mTasks.put(taskId, new Task(handlerClass, args));
    return taskId;
  }

  public String getConsumerHost() {
    return mConsumerHost;
  }

  /**
   * Producer side: runs every task, in the order they were added, in the producer's current
   * request. The producer application calls this while it serves the request.
   * @param page runs the producer's page once; a task handler runs it through renderPage
   * @return the results by task id
   */
  public Map<String, Serializable> runTasks(Runnable page) {
    mPage = page;
    Map<String, Serializable> results = new LinkedHashMap<String, Serializable>();
    for (Map.Entry<String, Task> entry : mTasks.entrySet()) {
      Task task = entry.getValue();
      TaskHandler handler;
      try {
        handler = task.mHandlerClass.getConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      results.put(entry.getKey(), handler.handleTask(this, task.mArgs));
    }
    return results;
  }

  /**
   * Producer side: runs the producer's page in the current request.
   */
  public void renderPage() {
    mPage.run();
  }
}
