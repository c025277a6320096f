package oracle.adf.controller.internal.metadata.beans;

import java.util.List;

/**
 * A managed bean declared in a task flow document.
 */
public interface ManagedBean {

  String getName();

  String getScope();

  List<ManagedProperty> getManagedProperties();
}
