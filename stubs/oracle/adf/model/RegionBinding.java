/*
 * Stand-in for the binding layer's region binding: a binding container inside the region
 * hierarchy of a page, with the containers nested in it (task flow bindings of a page, page
 * containers of a task flow binding).
 */
package oracle.adf.model;

import java.util.List;

import oracle.binding.BindingContainer;

public interface RegionBinding extends BindingContainer {
  /**
   * @return the binding containers nested in this one, in the order they were added.
   */
  List<RegionBinding> getRegionBindings();
}
