package oracle.adf.controller.metadata.model;

/**
 * How a task flow may be reached from outside its application.
 */
public interface Visibility {

  /**
   * @return true if a remote consumer application may run the task flow
   */
  boolean isRemotelyInvocable();
}
