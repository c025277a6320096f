package oracle.adf.controller.internal.metadata.xml;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.MetadataService;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.metadata.ParsingException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.SecureParserFactory;
import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.validator.prospective.ProspectiveValidationContext;
import oracle.bali.xml.validator.prospective.ProspectiveValidator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility operations on {@code org.w3c.dom.NodeList}s
 * @see org.w3c.dom.NodeList
 * @see org.w3c.dom.Node
 */
public final class XmlUtil
{
  /**
   * ADF Logger
   */
   private static final ADFLogger LOG = LogUtils.createADFLogger(XmlUtil.class);

  /**
   * Private contructor since all methods are static.
   */
  private XmlUtil(){}

  /**
   * Log a message into the log stream of {@code logger}.
   *
   * @param logger - the ADF logger
   * @param level the logging level
   * @param pc the parsing context
   * @param msg the log message
   */
  public static void log(ADFLogger logger, Level level, ParsingContext pc,
                         String msg)
  {
    logger.log(level, prefixMessage(pc));
    logger.log(level, msg);
  }

  /**
   * Log a message into the log stream of {@code logger}.
   *
   * @param logger - the ADF logger
   * @param level the logging level
   * @param pc the parsing context
   * @param msg the log message
   * @param ex the exception that causes the log message
   */
  public static void log(ADFLogger logger, Level level, ParsingContext pc,
                         String msg, Throwable ex)
  {
    logger.log(level, prefixMessage(pc));
    logger.log(level, msg);
    if (logger.isFinest())
      logger.finest(ex);
  }
  
  /**
   * Log a message into the log stream of {@code logger}.
   *
   * @param logger - the ADF logger
   * @param level the logging level
   * @param pc the parsing context
   * @param msg the log message
   * @param param the message parameter
   */
  public static void log(ADFLogger logger, Level level, ParsingContext pc,
                         String msg, Object param)
  {
    logger.log(level, prefixMessage(pc));
    logger.log(level, msg, param);
  }
  
  /**
   * Log a message into the log stream of {@code logger}.
   *
   * @param logger - the ADF logger
   * @param level the logging level
   * @param pc the parsing context
   * @param msg the log message
   * @param params the message parameters
   */
  public static void log(ADFLogger logger, Level level, ParsingContext pc,
                         String msg, Object[] params)
  {
    logger.log(level, prefixMessage(pc));
    logger.log(level, msg, params);
  }  
  
  /**
   * Returns a String array representing the parsing location.
   * The first element is the parsing location as returned by
   * {@link #getLocation}, followed by the message parameters.
   *
   * @param logger the ADF logger
   * @param pc the ParsingContext instance
   * @param params the message parameters
   * @return String array representing the parsing location and
   *    message parameters
   */
  public static String[] addLocation(ADFLogger logger,
                                     ParsingContext pc,
                                     String... params)
  {
    String[] msgParams = new String[params.length + 1];
    msgParams[0] = getLocation(logger, pc);
    int i = 1;
    for (String param : params)
      msgParams[i++] = param;
    return msgParams;
  }
  
  /**
   * Returns a string representing the parsing location
   * The string represents either the document name or
   * the document name plus the local task flow id, if the
   * parsing context has a task flow id.
   * 
   * @param logger the ADF logger
   * @param pc the ParsingContext instance
   * @return String representing the parsing location
   */
  public static String getLocation(ADFLogger logger, ParsingContext pc)
  {
    StringBuilder sb = new StringBuilder();
    TaskFlowId id = pc.getTaskFlowId();
    sb.append(pc.getDocumentName());
    if (id != null) 
    {
      sb.append(":");
      sb.append(id.getLocalTaskFlowId());
    }
    return sb.toString();
  }

  /**
   * Create a log message prefix which includes the document name
   * (task flow ID == null) or the task flow ID (task flow ID != null).
   *
   * @param pc the ParsingContext instance
   *
   * @return the message prefix
   */
  private static String prefixMessage(ParsingContext pc)
  {
    StringBuilder sb = new StringBuilder("ADFc: ");
    TaskFlowId id = pc.getTaskFlowId();
    if (id == null) 
    {
      sb.append(pc.getDocumentName());
      sb.append(": ");
    }
    else
    {
      sb.append(id);
      sb.append(": ");
    }
    return sb.toString();
  }
  /**
   * Returns the tasks flow DOM child node named {@code name}
   * @param node parent node 
   * @param name child node name
   * @return child node or null if not found 
   */
  public static Node getChildByName(Node node, String name)
  {
    if (name == null || node == null)
      return null;
    
    Node myNode = null;
    
    NodeList nl = node.getChildNodes();
    int count = nl.getLength();
    for(int i=0; i<count;i++)
    {
      Node n = nl.item(i);
      if (name.equals(n.getNodeName()))
      {
        myNode = n;
        break;
      }
    }
    
    return myNode;
  }
  /**
   * Returns a list of DOM child nodes specified by {@code name}
   * @param node parent node
   * @param name child node name
   * @return sublist of DOM child nodes 
   */
  public static List<Node> getChildrenByName(Node node, String name)
  {
    List<Node> children = new LinkedList<Node>(); 
    if (name == null || node == null)
      return children;

    NodeList nl = node.getChildNodes();
    int count = nl.getLength();
    if (count == 0)
      return children;
    for(int i=0; i<count;i++)
    {
      Node n = nl.item(i);
      if (name.equals(n.getNodeName()))
        children.add(n);
    }
    
    return children;    
  }

  /**
   * Returns the value for the node's attribute with {@code attrName}
   * if it exists
   * 
   * @param node the parent node
   * @param attrName the attribute name
   * @return the string value of the attribute or null
   */
  public static String getAttributeText(Node node, String attrName)
  {
    if (node != null)
    {
      NamedNodeMap nm = node.getAttributes();
      if (nm != null && attrName != null)
      {
        Node attr  = nm.getNamedItem(attrName);
        if (attr != null)
          return attr.getNodeValue();
      }
    }
    
    return null;
  }


  /**
   * Set the {@code node}'s attribute {@code attrName} to {@code value}
   *
   * @param node the parent {@code Node}
   * @param attrName the attribute
   * @param value the attribute value
   * @return true if the attribute was set, false otherwise
   */
  public static boolean setAttributeText(Node node,
                                         String attrName,
                                         String value)
  {
    Node attr = node.getOwnerDocument().createAttribute(attrName);
    if (attr != null)
    {
      attr.setNodeValue(value);
      NamedNodeMap nm = node.getAttributes();
      nm.setNamedItem(attr);
      return true;
    }
    return false;
  }

  /**
   * Gets the child elements of the {@code Node} node.
   * Only those child nodes with {@code Node.getNodeType()}==
   * {@code Node.ELEMENT_NODE} are considered.
   *
   * @param node the parent node
   * @return the child elements of node
   * @see org.w3c.dom.Node
   */
  public static List<Element> getChildElements(Node node)
  {
    List<Element> result = new LinkedList<Element>();
    NodeList nl = node.getChildNodes();
    int count = nl.getLength();
    for(int i=0; i<count; i++)
    {
      Node child = nl.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE)
        result.add((Element)child);
    }
    return result;
  }

  /**
   * Nullifies the string {@code value} if it contains only
   * white space characters (trimming the string to its
   * remaining length, which will be zero) or if it's null.
   *
   * @param value the String to be processed
   * @return the null if the string is null or empty,
   *    otherwise the string is returned trimmed
   * @see String#trim
   */
  public static String nullifyAndTrim(String value)
  {
    if (value == null)
      return null;
    value = value.trim();
    return ((value.length()>0)?value:null);
  }

  /**
   * Nullifies the result if the text is empty
   *
   * @param node the parent node
   * @return result as String, trimmed and nullified
   * @see #nullifyAndTrim
   */
  public static String getNullifiedAndTrimmedNodeText(Node node)
  {
    if (node == null)
      return null;
    
    String result = null;
    
    NodeList nl = node.getChildNodes();
    int count = nl.getLength();
    for(int i=0; i < count; i++)
    {
      Node child = nl.item(i);
      if (child.getNodeType()==Node.TEXT_NODE)
      {
        result = child.getNodeValue();
        break;
      }
    }
    
    return nullifyAndTrim(result);
  }

  /**
   * Inserts the node {@code node} into {@code parent} at a
   * valid position with regards to the XML schema.
   * The child node is inserted if the insertion into {@code parent}
   * is in line with the XML schema, otherwise it is not
   * inserted.
   *
   * @param pc the parsing context
   * @param parent the parent node
   * @param node the new node to be inserted into the parent
   *
   * @see org.w3c.dom.Node#appendChild
   * @see oracle.bali.xml.validator.prospective.ProspectiveValidator
   */
  public static boolean insertNode(ParsingContext pc,
                                   Node parent,
                                   Node node)
  {
    if (parent == null || node == null)
      return false;

    DomPosition dp = DomPositionFactory.inside(parent);
    return insertNode(pc, parent, node, dp);
  }
  
  /**
   * Inserts the node {@code node} into {@code parent} at
   * the position defined by {@code dp}.
   * The child node is inserted if the insertion into {@code parent}
   * is in line with the XML schema, otherwise it is not
   * inserted.
   *
   * @param pc the parsing context
   * @param parent the parent node
   * @param node the new node to be inserted into the parent
   * @param dp the DomPosition describing the position at
   *            which {@code node} is inserted into {@code parent}
   *
   * @return true if {@code node} was inserted into {@code parent},
   *    false otherwise
   *
   * @see org.w3c.dom.Node#appendChild
   * @see oracle.bali.xml.validator.prospective.ProspectiveValidator
   */
  public static boolean insertNode(ParsingContext pc,
                                   Node parent,
                                   Node node,
                                   DomPosition dp)
  {
    if (parent == null || node == null || dp == null)
      return false;

    MetadataService ms = MetadataService.getInstance();
    ProspectiveValidationContext pvc = ms.getProspectiveValidatorContext();
    if (pvc == null)
    {
      log(LOG, Level.FINE, pc, "ADFc: ProspectiveValidationContext could not be created.");
      return false;
    }

    if (ProspectiveValidator.insertNodeAtValidPosition(pvc, node, dp)
          != null)
    {
      return true;
    }
    else
      return false;
  }

  /**
   * Removes {@code node} from {@code parent} if {@code node} is
   * a child node of {@code parent}.
   *
   * @param parent the parent node
   * @param node the node to be removed
   */
  public static boolean removeNode(Node parent, Node node)
  {
    if (parent == null || node == null)
      return false;

    Node parentNode = node.getParentNode();
    if (parentNode != null
        && parentNode.equals(parent))
    {
      parent.removeChild(node);
      return true;
    }
    return false;
  }

  /**
   * Check for the existence of a child node with the name
   * {@code nodeName} as defined in the XML schema. If {@code value}
   * is null the node is removed from the {@code parent} node,
   * if it exits. If {@code value} is not null and the nodes
   * does not exists, a new child node is created and added
   * to {@code parent} respecting the XML schema. If it does
   * exist the text content is set to {@code value}.
   *
   * @param pc the parsing context
   * @param parent the parent node
   * @param nodeName the node name of the node set or removed
   * @param value the node value
   *
   * @return true if the node was set or removed, otherwise false
   */
  public static boolean setOrRemoveNode(ParsingContext pc,
                                        Node parent,
                                        String nodeName,
                                        String value)
  {
    if (parent == null || nodeName == null)
      return false;

    NodeList kids = parent.getChildNodes();
    int count = kids.getLength();
    for (int i = 0; i < count; i++)
    {
      Node kid = kids.item(i);
      if (kid.getNodeType() == Node.ELEMENT_NODE
          && kid.getNodeName().equals(nodeName))
      {
        if (value == null)
          parent.removeChild(kid);
        else
          kid.setTextContent(value.trim());
        return true;
      }
    }

    //The node does not exist, we need to create and insert it.
    if (value != null)
    {
      Node newNode = createNode(parent.getOwnerDocument(),
                                nodeName);
      if (newNode != null)
      {
        newNode.setTextContent(value);
        if (!insertNode(pc, parent, newNode))
          return false;
        else
          return true;
      }
    }
    return false;
  }

  /**
   * Creates a new DOM node of type {@code nodeName} and
   * {@code NodeType.ELEMENT_NODE} using the DOM Document
   * {@code document}.
   *
   * @param document the DOM document
   * @param nodeName the node name of the new node
   *
   * @return a new node instance of type {@code NodeType.ELEMENT_NODE}
   *    or null, if invalid arguments where provided
   **/
  public final static Node createNode(Document document, String nodeName)
  {
    if (document != null && nodeName != null)
    {
      return document.createElementNS("http://xmlns.oracle.com/adf/controller", nodeName);
    }
    return null;
  }

  /**
   * Creates a new DOM node of type {@code nodeName} and
   * {@code NodeType.ELEMENT_NODE} using the owner document
   * of {@code parent} and inserts it into {@code parent}
   *
   * @param pc the parsing context
   * @param parent node the node that should hold the new child node
   * @param nodeName the of the new node to be created
   *
   * @return a new node instance of type {@code NodeType.ELEMENT_NODE}
   *    or null, if invalid arguments where provided
   * @see #insertNode(ParsingContext, org.w3c.dom.Node, org.w3c.dom.Node)
   **/
  public final static Node createAndInsertNode(ParsingContext pc,
                                               Node parent,
                                               String nodeName)
  {
    return createAndInsertNode(pc, parent, nodeName, null, false);
  }


  /**
   * Creates a new DOM node of type {@code nodeName} and
   * {@code NodeType.ELEMENT_NODE} using the owner document
   * of {@code parent} and inserts it into {@code parent}.
   *
   * @param pc the parsing context
   * @param parent node the node that should hold the new child node
   * @param nodeName the of the new node to be created
   * @param value the text value of the created node
   *
   * @return a new node instance of type {@code NodeType.ELEMENT_NODE}
   *    or null, if invalid arguments where provided
   * @see #insertNode(ParsingContext, org.w3c.dom.Node, org.w3c.dom.Node)
   **/
  public final static Node createAndInsertNode(ParsingContext pc,
                                               Node parent,
                                               String nodeName,
                                               String value)
  {
    return createAndInsertNode(pc, parent, nodeName, value, true);
  }
  /**
   * The actual implementation of {@code createAndInsertNode}.
   *
   * @param pc the parsing context
   * @param parent the parent node
   * @param nodeName the name of the newly created node
   * @param value the text value for the node
   * @param valueRequired if true, the {@code value} argument must be provided.
   *      If it is not, the operation is aborded since no node will be created.
   *
   * @return the newly created child {@code Node} or null if one of the arguments
   *    is not valid or the node could not be inserted
   *
   * @see #createAndInsertNode(ParsingContext, org.w3c.dom.Node, String)
   * @see #createAndInsertNode(ParsingContext, org.w3c.dom.Node, String, String)
   */
  private final static Node createAndInsertNode(ParsingContext pc,
                                                Node parent,
                                                String nodeName,
                                                String value,
                                                boolean valueRequired)
  {
    if (parent == null
        || nodeName == null
        || (valueRequired && value == null))
    {
      return null;
    }

    Document document = parent.getOwnerDocument();
    if (document == null)
      return null;

    Node childNode = document.createElementNS("http://xmlns.oracle.com/adf/controller", nodeName);
    if (value != null)
      childNode.setTextContent(value);

    if (!insertNode(pc, parent, childNode))
      return null;
    return childNode;
  }

  /**
   * Create a new, nested ParsingException. It is logged on FINEST level.
   *
   * @param pc the ParsingContext instance
   *
   * @param key the ExceptionKey that defines the exception message
   * @param rootCause the underlying root cause
   * @param args the message arguments
   *
   * @return the created ParsingException
   */
  public static ParsingException
    createAndLogParsingException(ParsingContext pc,
                                 ExceptionKey key,
                                 Throwable rootCause,
                                 Object... args)
  {
    ParsingException pex = new ParsingException(key, rootCause, args);
    if (LOG.isFinest())
      log(LOG, Level.FINEST, pc, pex.getLocalizedMessage(), pex);
    return pex;
  }

  /**
   * Get the node as XML string. This will output the node and all its
   * children as well as all its attributes
   *
   * @param node the org.w3c.dom.Node instance
   *
   * @return String the node as XML instance. null, if node could not be
   *    transformed.
   */
  public static String getNodeAsXml(Node node)
  {
    try
    {
      Transformer transformer = SecureParserFactory.getTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

      StreamResult result = new StreamResult(new StringWriter());

      DOMSource source = new DOMSource(node);
      transformer.transform(source, result);

      return result.getWriter().toString();
    }
    catch (Exception ex)
    {
      LOG.fine("ADFc: Could not transform node " + node.getNodeName() +
               " to XML: " + ex);
      return null;
    }
  }
}
