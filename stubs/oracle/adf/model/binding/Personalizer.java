/*
 * Stand-in for the binding layer's personalizer, which adapts a binding container definition to a
 * user; the controller's definitions use none.
 */
package oracle.adf.model.binding;

public interface Personalizer {
}
