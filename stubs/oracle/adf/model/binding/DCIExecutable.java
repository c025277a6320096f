/*
 * Stand-in for the binding layer's executable: a named entry of a binding container that takes
 * part in the container's refresh.
 */
package oracle.adf.model.binding;

public interface DCIExecutable {
  String getName();

  /**
   * @return true if the executable needs refreshing in a refresh that skips unneeded work.
   */
  boolean refreshIfNeeded();
}
