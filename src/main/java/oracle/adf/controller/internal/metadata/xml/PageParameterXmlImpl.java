package oracle.adf.controller.internal.metadata.xml;

import java.util.logging.Level;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents the following pattern in an XML file:
 * <pre>
 *    &lt;input-page-parameter&gt;
 *      &lt;from-value&gt;. . .&lt;/from-value&gt;
 *      &lt;to-value&gt;. . .&lt;/to-value&gt;
 *    &lt;/input-page-parameter&gt;
 * </pre>
 */
public class PageParameterXmlImpl
    extends UIInfoXmlImpl
    implements MPageParameter
{

  private static final long serialVersionUID = 1L;
  private static final ADFLogger LOG =LogUtils.createADFLogger(PageParameterXmlImpl.class);
  private String mToValue;
  private String mFromValue;
  

  /**
   * Returns the first value in the from-value, to-value pattern.
   * @return the from-value
   */
  public String getFromValue()
  {
    return mFromValue;
  }

  /**
   * Returns the second value in the from-value, to-value pattern.
   * @return the to-value
   */
  public String getToValue()
  {
    return mToValue;
  }

 
  
  protected PageParameterXmlImpl(ParsingContext pc,
                                 Node pNode,
                                 String pFromValue,
                                 String pToValue)
  {
    super(pc,pNode, null);
    mFromValue = pFromValue;
    mToValue = pToValue;
  }

  /**
   * @param pc parsing context
   * @param pNode the input-page-parameter node
   * @return PageParameterXmlImpl if successfully created or null if not
   */
  public static PageParameterXmlImpl parse(ParsingContext pc, Node pNode)
  {
    NodeList kids = pNode.getChildNodes();
    int count = kids.getLength();
    String fromValue = null;
    String toValue = null;
    for (int i=0;i<count;i++)
    {
      Node kid = kids.item(i);
      if (kid.getNodeType() == Node.ELEMENT_NODE)
      {
          String name = kid.getNodeName();
          if (name.equals("from-value"))
          {
            fromValue = XmlUtil.getNullifiedAndTrimmedNodeText(kid);
          }
          else if (name.equals("to-value"))
          {
            toValue = XmlUtil.getNullifiedAndTrimmedNodeText(kid);
          }
      }
     }
    if (fromValue != null && toValue != null)
    {
      return new PageParameterXmlImpl(pc,pNode, fromValue,toValue);
    }
    else
    {
      LOG.warning("MUST_SPECIFY_OR",XmlUtil.addLocation(LOG,pc,"from-value","to-value","input-page-parameter"));
    }
    return null;
  }

  /**
   * Creates a Node in a specified document.
   * This Node will not be attached to the document
   * @param pc parsing context
   * @param pDocument to create from
   * @param pFromValue of the page parameter
   * @param pToValue of the page parameter
   * @return created Node, or null if it could not be created
   */
  protected static Node createPageInputParameterNode(ParsingContext pc, 
                                                     Document pDocument,
                                                     String pFromValue,
                                                     String pToValue)
  {
    Node node = XmlUtil.createNode(pDocument, "input-page-parameter");
    if (node == null)
    {
      return null;
    }
    if (XmlUtil.createAndInsertNode(pc, node, "from-value", pFromValue) == null || 
        XmlUtil.createAndInsertNode(pc, node, "to-value", pToValue) == null)
    {
      return null;
    }
    return node;
  }

  /**
   * Set the fromValue string for the page parameter
   * @param pFromValue - of page parameter
   * @return true if set value worked, errors logged if failed.
   */
  public boolean setFromValue(String pFromValue)
  {
    ParsingContext pc = getParsingContext();
    pFromValue = XmlUtil.nullifyAndTrim(pFromValue);
    if (pFromValue == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_TO_FROM_VALUE_NOT_SPECIFIED");
      
      return false;
    }
    if (!XmlUtil.setOrRemoveNode(pc, getNode(), "from-value", pFromValue))
      return false;
    mFromValue = pFromValue;
    return true;
  }

  /**
   * Set the toValue string for the page parameter
   * @param pToValue - of page parameter
   * @return true if set value worked, errors logged if failed.
   */
  public boolean setToValue(String pToValue)
  {
    ParsingContext pc = getParsingContext();
    pToValue = XmlUtil.nullifyAndTrim(pToValue);
    
    if (pToValue == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_TO_FROM_VALUE_NOT_SPECIFIED");
      return false;
    }
    if (!XmlUtil.setOrRemoveNode(pc, getNode(), "to-value", pToValue))
      return false;
    mToValue = pToValue;
    return true;
  }
}
