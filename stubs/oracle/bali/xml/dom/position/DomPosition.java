/*
 * Stand-in for the XML editing library's DOM position, which no registry serves. A position is an
 * anchor node and where a new node goes relative to it: inside it (as its last child), or just
 * before or just after it. The insertion point is worked out when it is asked for.
 */
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public class DomPosition
{
  enum Where { INSIDE, BEFORE, AFTER }

  private final Node mAnchor;
  private final Where mWhere;

  DomPosition(Node anchor, Where where)
  {
    mAnchor = anchor;
    mWhere = where;
  }

  /**
   * @return the node that receives the new node, or null if there is none
   */
  public Node getContainer()
  {
    return mWhere == Where.INSIDE ? mAnchor : mAnchor.getParentNode();
  }

  /**
   * @return the child of the container before which the new node goes, or
   *         null to append it
   */
  public Node getNextSibling()
  {
    switch (mWhere)
    {
      case BEFORE:
        return mAnchor;
      case AFTER:
        return mAnchor.getNextSibling();
      default:
        return null;
    }
  }
}
