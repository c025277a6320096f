/*
 * Stand-in for the generic binding API's binding container: a named set of bindings of a page.
 */
package oracle.binding;

public interface BindingContainer {
  String getName();
}
