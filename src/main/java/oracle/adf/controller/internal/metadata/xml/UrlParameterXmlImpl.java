/*
 * Holds a url parameter's name, value expression and converter text, read from the children of the
 * same names. No display information is stored, so the base display fields are set to null.
 * createUrlParameterNode builds a new url-parameter element with name, value and converter
 * children in that order.
 */
package oracle.adf.controller.internal.metadata.xml;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MUrlParameter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A url-parameter element of a bookmark: name, value and optional converter.
 */
public class UrlParameterXmlImpl extends UIInfoXmlImpl implements MUrlParameter {

  private static final long serialVersionUID = 1L;

  /**
   * Can be null, since parse stores whatever text it reads without checking. BookmarkXmlImpl then
   * uses it as the map key.
   */
  private String mName;
  private String mValue;
  private String mConverter;

  protected UrlParameterXmlImpl(ParsingContext pc, Node node, String name, String value, String converter) {
    // A url parameter carries no description, display name or icons, so all four base fields stay
    // null.
    super(pc, node, (String) null, null, null, null);
    mName = name;
    mValue = value;
    mConverter = converter;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String getValueExpression() {
    return mValue;
  }

  @Override
  public String getConverter() {
    return mConverter;
  }

  public static UrlParameterXmlImpl parse(ParsingContext pc, Node node) {
    String name = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.NAME));
    String value = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.VALUE));
    String converter = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.CONVERTER));
    // Unlike NamedParameterXmlImpl, a missing name is neither warned about nor rejected: the
    // object is still built.
    return new UrlParameterXmlImpl(pc, node, name, value, converter);
  }

  protected static Node createUrlParameterNode(ParsingContext pc, Document document, String name, String value,
                                               String converter) {
    Node node = XmlUtil.createNode(document, XmlTokens.URL_PARAMETER);
    // The children are written in the order name, value, converter; each call gets the value as
    // given, including null.
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.NAME, name);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.VALUE, value);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.CONVERTER, converter);
    return node;
  }
}
