package oracle.adf.controller.internal.metadata;

import java.io.Serializable;

import oracle.adf.controller.TaskFlowId;

/**
 * Where metadata is parsed: the document and, inside a bounded task flow, its id.
 */
public final class ParsingContext implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String mDocumentName;
  private final TaskFlowId mTaskFlowId;

  public ParsingContext(String documentName, TaskFlowId taskFlowId) {
    mDocumentName = documentName;
    mTaskFlowId = taskFlowId;
  }

  public String getDocumentName() {
    return mDocumentName;
  }

  /**
   * @return the task flow being parsed, or null for the unbounded task flow
   */
  public TaskFlowId getTaskFlowId() {
    return mTaskFlowId;
  }

  @Override
  public String toString() {
    return mTaskFlowId == null ? mDocumentName : mTaskFlowId.toString();
  }
}
