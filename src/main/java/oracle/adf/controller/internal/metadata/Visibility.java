package oracle.adf.controller.internal.metadata;

import oracle.adf.controller.internal.metadata.xml.VisibilityType;

/**
 * Whether a task flow may be invoked by URL.
 */
public interface Visibility
  extends oracle.adf.controller.metadata.model.Visibility {

  VisibilityType invokeURLAllowed();

  Visibility merge(Visibility visibility);
}
