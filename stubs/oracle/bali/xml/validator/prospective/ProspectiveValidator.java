/*
 * Stand-in for the XML editing library's schema-aware insertion, which no registry serves. It
 * inserts the node at the given position when the DOM allows it there: the container is an
 * element, or a document still without a root element; the node belongs to the container's
 * document and is neither the container nor one of its ancestors; the next sibling, if any, is a
 * child of the container. It does not reorder children as a grammar would.
 */
package oracle.bali.xml.validator.prospective;

import oracle.bali.xml.dom.position.DomPosition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ProspectiveValidator
{
  private ProspectiveValidator()
  {
  }

  /**
   * Inserts {@code node} at {@code position} if it may go there.
   * @param context the validation context
   * @param node the node to insert
   * @param position where to insert it
   * @return the inserted node, or null if it was not inserted
   */
  public static Node insertNodeAtValidPosition(ProspectiveValidationContext context,
                                               Node node, DomPosition position)
  {
    Node container = position.getContainer();
    if (container == null || node == null)
      return null;

    Document document;
    if (container.getNodeType() == Node.DOCUMENT_NODE)
    {
      document = (Document) container;
      if (node.getNodeType() == Node.ELEMENT_NODE &&
          document.getDocumentElement() != null)
        return null;
    }
    else if (container.getNodeType() == Node.ELEMENT_NODE)
      document = container.getOwnerDocument();
    else
      return null;

    if (node.getOwnerDocument() != document)
      return null;
    for (Node n = container; n != null; n = n.getParentNode())
    {
      if (n == node)
        return null;
    }

    Node next = position.getNextSibling();
    if (next != null && next.getParentNode() != container)
      return null;

    container.insertBefore(node, next);
    return node;
  }
}
