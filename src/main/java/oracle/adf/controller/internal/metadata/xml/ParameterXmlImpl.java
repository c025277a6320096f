package oracle.adf.controller.internal.metadata.xml;

import oracle.adf.controller.internal.metadata.Parameter;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

/**
 * Represents a parameter element with optional class and value children.
 */
                                                                            
public class ParameterXmlImpl 
    extends   UIInfoXmlImpl
    implements Parameter 
{

  private static final long serialVersionUID = 1L;
  private static final ADFLogger LOG =LogUtils.createADFLogger(ParameterXmlImpl.class);
  private String mType;
  private String mValue;
  
  public String getType()
  {
    return mType;
  }

  public String getValueExpression()
  {
    return mValue;
  }

  private ParameterXmlImpl(ParsingContext pc,
                           Node pNode,
                           String pType,
                           String pValue)
  {
    super(pc,pNode,null);
    mType = pType;
    mValue = pValue;
  }

  /**
   * Parse the parameter xml pattern.
   * @param pc parsing context
   * @param pNode of the pattern
   * @param pRequireClass whether a class child is required
   * @param pRequireValue whether a value child is required
   * @return new instance of Parameter, or null if a required child is missing
   */
  public static ParameterXmlImpl parse(ParsingContext pc,
                                   Node pNode,
                                   boolean pRequireClass,
                                   boolean pRequireValue)
  {
    Node classNode = XmlUtil.getChildByName(pNode,"class");
    String type = XmlUtil.getNullifiedAndTrimmedNodeText(classNode);
    if (pRequireClass && type == null)
    {
      LOG.warning("PARSE_NULL_VALUE",XmlUtil.addLocation(LOG,pc,"parameter","class"));
      return null;
    }
  
    Node valueNode = XmlUtil.getChildByName(pNode,"value");
    String value = XmlUtil.getNullifiedAndTrimmedNodeText(valueNode);
    if(pRequireValue && value == null)
    {
      LOG.warning("PARSE_NULL_VALUE",XmlUtil.addLocation(LOG,pc,"parameter","value"));
      return null;
    }

    return new ParameterXmlImpl(pc,pNode,type,value);
  }

}
