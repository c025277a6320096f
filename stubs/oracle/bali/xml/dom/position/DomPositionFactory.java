/*
 * Stand-in for the XML editing library's factory of DOM positions, which no registry serves.
 */
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public final class DomPositionFactory
{
  private DomPositionFactory()
  {
  }

  /** @return the position after the last child of {@code parent} */
  public static DomPosition inside(Node parent)
  {
    return new DomPosition(parent, DomPosition.Where.INSIDE);
  }

  /** @return the position just before {@code sibling} */
  public static DomPosition before(Node sibling)
  {
    return new DomPosition(sibling, DomPosition.Where.BEFORE);
  }

  /** @return the position just after {@code sibling} */
  public static DomPosition after(Node sibling)
  {
    return new DomPosition(sibling, DomPosition.Where.AFTER);
  }
}
