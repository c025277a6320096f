package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;

/**
 * What a remote region consumer sends to the producer with each request: the task flow to run,
 * its input parameters and the contextual events queued for the producer. On the producer it is
 * found in the request map under {@link Constants#REMOTE_REQUEST}.
 */
public class RemoteTaskFlowRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  private final TaskFlowId mTaskFlowId;
  private final Map<String, Serializable> mInputParameters;
  private LinkedList<AdfcRemoteEvent> mCtxEvents;
  private String mConsumerHost = null;

  /**
   * @param taskFlowId the task flow to run, null when the consumer region is not active
   * @param inputParameters the input parameter values, may be null
   * @param ctxEvents the contextual events for the producer, may be null
   */
  public RemoteTaskFlowRequest(TaskFlowId taskFlowId,
                               Map<String, Serializable> inputParameters,
                               LinkedList<AdfcRemoteEvent> ctxEvents) {
    mTaskFlowId = taskFlowId;
    mInputParameters = inputParameters;
    mCtxEvents = ctxEvents;
  }

  public TaskFlowId getTaskFlowId() {
    return mTaskFlowId;
  }

  /**
   * @return the input parameter values by name, or null when the consumer sent none
   */
  public Map<String, Object> getInputParameters() {
    Map<String, Object> result = null;
    if (mInputParameters != null) {
      result = Collections.<String, Object>unmodifiableMap(mInputParameters);
    }
    return result;
  }

  /**
   * @return the contextual events sent by the consumer, or null
   */
  public List<AdfcRemoteEvent> getCtxEvents() {
    return mCtxEvents;
  }

  /**
   * Forgets the contextual events once the producer has queued them.
   */
  public void clearCtxEvents() {
    mCtxEvents = null;
  }

  /**
   * @return the host of the consumer application that sent this request
   */
  public String getConsumerHost() {
    return mConsumerHost;
  }

  /**
   * Set on the producer when the request arrives.
   */
  void setConsumerHost(String consumerHost) {
    mConsumerHost = consumerHost;
  }
}
