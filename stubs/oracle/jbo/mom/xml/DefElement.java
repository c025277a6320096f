/*
 * Stand-in for the binding layer's definition element: a small wrapper around a DOM element of a
 * page-definition document, with the attribute and child accessors the definitions read.
 */
package oracle.jbo.mom.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One element of a definition document.
 */
public class DefElement {
  private final Element mElement;

  public DefElement(Element element) {
    mElement = element;
  }

  /**
   * Parses a namespace-aware document (no DOCTYPE allowed) and wraps its root element.
   */
  public static DefElement parse(InputStream in) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return new DefElement(factory.newDocumentBuilder().parse(in).getDocumentElement());
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot read definition document: " + e.getMessage(), e);
    }
  }

  /**
   * @return the local name of the element, e.g. "taskFlow".
   */
  public String getElementName() {
    String name = mElement.getLocalName();
    return (name != null) ? name : mElement.getTagName();
  }

  /**
   * @return the attribute value, or null when the element has no such attribute.
   */
  public String getAttribute(String name) {
    return mElement.hasAttribute(name) ? mElement.getAttribute(name) : null;
  }

  /**
   * @return the child elements in document order.
   */
  public List<DefElement> getChildElements() {
    List<DefElement> children = new ArrayList<DefElement>();
    NodeList nodes = mElement.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE)
        children.add(new DefElement((Element) node));
    }
    return children;
  }
}
