/*
 * Reads one value mapping from an XML element: a required name child, a required value child, and
 * an optional pass-by-value child. parse logs a warning and returns null when name or value yields
 * no text; otherwise it builds the object, whose getters return the stored strings and flag.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.ValueMapping;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

public final class ValueMappingXmlImpl implements ValueMapping, Serializable
{
  private final static long serialVersionUID = 1L;
  
  private static final ADFLogger LOG = LogUtils.createADFLogger (ValueMappingXmlImpl.class);

  private String mValueName;
  private String mValueBinding;
  private boolean     mPassByValue;

  /**
   * Private, so instances come only from parse, which has already rejected a null name or value.
   */
  private ValueMappingXmlImpl (String name, String value, boolean passByValue)
  {
    mValueName = name;
    mValueBinding = value;
    mPassByValue = passByValue;
  }

  // Implemented from ValueMapping interface
  @Override
  public String getValueName ()
  {
    return mValueName;
  }

  // Implemented from ValueMapping interface
  @Override
  public String getValueExpression ()
  {
    return mValueBinding;
  }

  // Implemented from ValueMapping interface
  @Override
  public boolean shouldPassByValue ()
  {
    return mPassByValue;
  }

  static public ValueMappingXmlImpl parse (ParsingContext pc, Node node)
  {
    // A null result, which covers a missing name child as well as one with no usable text, ends
    // parsing before the value is read.
    String name = XmlUtil.getNullifiedAndTrimmedNodeText (XmlUtil.getChildByName (node, XmlTokens.NAME));
    if (name == null)
    {
      LOG.warning ("PARSE_NULL_VALUE", XmlUtil.addLocation (LOG, pc, node.getNodeName (), XmlTokens.NAME));
      return null;
    }

    String value = XmlUtil.getNullifiedAndTrimmedNodeText (XmlUtil.getChildByName (node, XmlTokens.VALUE));
    if (value == null)
    {
      LOG.warning ("PARSE_NULL_VALUE", XmlUtil.addLocation (LOG, pc, node.getNodeName (), XmlTokens.VALUE));
      return null;
    }

    // Only the presence of this child counts and its text is never read, so an element containing
    // the text false still sets the flag to true.
    Node passByValue = XmlUtil.getChildByName (node, XmlTokens.PASS_BY_VALUE);

    return new ValueMappingXmlImpl (name, value, passByValue != null);
  }
}
