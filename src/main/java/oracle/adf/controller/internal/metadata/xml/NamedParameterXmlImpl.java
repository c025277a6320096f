/*
 * Holds a parameter's name and value expression, read from the name and value children of an
 * element. parse returns null when no name is found, after parseName has logged a warning that
 * names the element. parseName and parseValue are package level so that subclasses such as
 * TaskFlowInputParameterXmlImpl can read the same children and add their own.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.metadata.NamedParameter;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

/**
 * A parameter definition with a name and a value expression, e.g. return-value-definition.
 */
public class NamedParameterXmlImpl implements NamedParameter, Serializable {

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(NamedParameterXmlImpl.class);

  private String mName;
  private String mValue;

  protected NamedParameterXmlImpl(String name, String value) {
    mName = name;
    mValue = value;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String getValueExpression() {
    return mValue;
  }

  /**
   * @return the name of the element, or null (with a warning logged) if it has none
   */
  static String parseName(ParsingContext pc, Node node) {
    String name = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.NAME));
    if (name == null) {
      // The warning's location gives the element's node name and the missing child, so the log
      // shows which element lacks a name.
      LOG.warning("PARSE_NULL_VALUE", XmlUtil.addLocation(LOG, pc, node.getNodeName(), XmlTokens.NAME));
    }
    return name;
  }

  static String parseValue(Node node) {
    // No check here: a missing value stays null and is kept in the parameter.
    return XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.VALUE));
  }

  public static NamedParameterXmlImpl parse(ParsingContext pc, Node node) {
    String name = parseName(pc, node);
    // A nameless element yields no object, and the warning was already logged by parseName.
    return name == null ? null : new NamedParameterXmlImpl(name, parseValue(node));
  }
}
