/*
 * Holds a bookmark's url parameters, keyed by name, and its method text, on top of the display
 * information kept by UIInfoXmlImpl. parse reads the element: each url-parameter child goes
 * through UrlParameterXmlImpl.parse into an insertion-ordered map, then the method child's text is
 * read, then the display information. createBookmarkNode works the other way: it builds a new
 * bookmark element from parameters that already have nodes and a method value.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MUrlParameter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The bookmark element of a view: its url-parameter children and its method.
 */
public class BookmarkXmlImpl extends UIInfoXmlImpl implements MBookmark {

  private static final long serialVersionUID = 1L;

  /**
   * Filled by parse in document order; callers get this map itself, so changes they make show up
   * in the bookmark.
   */
  private Map<String, MUrlParameter> mParameters;
  private String mMethod;

  protected BookmarkXmlImpl(ParsingContext pc, Node node, Map<String, MUrlParameter> parameters, String method,
                            UIInfo uiInfo) {
    super(pc, node, uiInfo);
    mParameters = parameters;
    mMethod = method;
  }

  @Override
  public Map<String, MUrlParameter> getUrlParameters() {
    return mParameters;
  }

  @Override
  public String getMethod() {
    return mMethod;
  }

  public static BookmarkXmlImpl parse(ParsingContext pc, Node node) {
    Map<String, MUrlParameter> params = new LinkedHashMap<String, MUrlParameter>();
    for (Node paramNode : XmlUtil.getChildrenByName(node, XmlTokens.URL_PARAMETER)) {
      UrlParameterXmlImpl param = UrlParameterXmlImpl.parse(pc, paramNode);
      // A later parameter with the same name replaces the earlier value but keeps its position. A
      // parameter whose name text is null goes under the null key, which LinkedHashMap allows.
      params.put(param.getName(), param);
    }
    String method = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.METHOD));
    return new BookmarkXmlImpl(pc, node, params, method, UIInfoXmlImpl.parse(pc, node));
  }

  protected static Node createBookmarkNode(ParsingContext pc, Document document, List<MUrlParameter> parameters,
                                           String method) {
    Node node = XmlUtil.createNode(document, XmlTokens.BOOKMARK);
    // With null parameters the element gets only the method child.
    if (parameters != null) {
      for (MUrlParameter param : parameters) {
        XmlUtil.insertNode(pc, node, param.getNode());
      }
    }
    // The method child is inserted after all parameter nodes.
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.METHOD, method);
    return node;
  }
}
