package oracle.adf.controller;

import java.io.Serializable;

/**
 * Identifies a task flow by the name of the document that defines it and
 * the id of the task flow inside that document. The string form is
 * {@code /WEB-INF/flow.xml#flow-id}.
 * Document names always start with a '/'.
 */
public final class TaskFlowId implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String mDocumentName;
  private final String mLocalTaskFlowId;

  /**
   * Creates a task flow id.
   * @param documentName the name of the defining document; a leading '/'
   *        is added when it is missing
   * @param localTaskFlowId the id of the task flow inside the document
   * @throws IllegalArgumentException if either part is null or empty
   */
  public TaskFlowId(String documentName, String localTaskFlowId)
  {
    if (documentName == null || documentName.length() == 0)
      throw new IllegalArgumentException("Task flow document name is empty");
    if (localTaskFlowId == null || localTaskFlowId.length() == 0)
      throw new IllegalArgumentException("Local task flow id is empty");
    mDocumentName = documentName.charAt(0) == '/' ?
      documentName : '/' + documentName;
    mLocalTaskFlowId = localTaskFlowId;
  }

  /**
   * Parses the string form {@code document#localId}.
   * @param taskFlowId the string form of a task flow id
   * @return the task flow id
   * @throws IllegalArgumentException if the string has no '#' separating
   *         two non-empty parts
   */
  public static TaskFlowId parse(String taskFlowId)
  {
    String trimmed = taskFlowId.trim();
    int sep = trimmed.indexOf('#');
    if (sep < 0)
      throw new IllegalArgumentException("Task flow id '" + taskFlowId +
                                         "' has no '#' separator");
    return new TaskFlowId(trimmed.substring(0, sep).trim(),
                          trimmed.substring(sep + 1).trim());
  }

  /**
   * @return the name of the defining document, starting with '/'
   */
  public String getDocumentName()
  {
    return mDocumentName;
  }

  /**
   * @return the id of the task flow inside its document
   */
  public String getLocalTaskFlowId()
  {
    return mLocalTaskFlowId;
  }

  /**
   * @return the string form {@code document#localId}
   */
  public String getFullyQualifiedName()
  {
    return mDocumentName + '#' + mLocalTaskFlowId;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof TaskFlowId))
      return false;
    TaskFlowId other = (TaskFlowId) obj;
    return mDocumentName.equals(other.mDocumentName) &&
           mLocalTaskFlowId.equals(other.mLocalTaskFlowId);
  }

  @Override
  public int hashCode()
  {
    return 31 * mDocumentName.hashCode() + mLocalTaskFlowId.hashCode();
  }

  @Override
  public String toString()
  {
    return getFullyQualifiedName();
  }
}
