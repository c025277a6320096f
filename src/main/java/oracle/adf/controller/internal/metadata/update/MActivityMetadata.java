package oracle.adf.controller.internal.metadata.update;

import org.w3c.dom.Node;

/**
 * Editable metadata backed by an XML node.
 */
public interface MActivityMetadata {

  Node getNode();
}
