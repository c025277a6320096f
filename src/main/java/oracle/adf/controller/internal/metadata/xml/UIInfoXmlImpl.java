package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.UIInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base of the XML backed metadata objects: the parsing context, the backing node and
 * the display information (description, display-name, icon) of the element.
 */
public class UIInfoXmlImpl implements UIInfo, Serializable {

  private static final long serialVersionUID = 1L;

  private ParsingContext mParsingContext;
  private transient Node mNode;
  private String mDescription;
  private String mDisplayName;
  private String mLargeIcon;
  private String mSmallIcon;

  UIInfoXmlImpl() {
  }

  protected UIInfoXmlImpl(UIInfoXmlImpl info) {
    this(info.mParsingContext, info.mNode, info);
  }

  /**
   * Creates a new element in the document; it becomes the root element of a document without one.
   */
  protected UIInfoXmlImpl(ParsingContext pc, Document document, String nodeName) {
    mParsingContext = pc;
    mNode = XmlUtil.createNode(document, nodeName);
    if (document.getDocumentElement() == null) {
      document.appendChild(mNode);
    }
  }

  protected UIInfoXmlImpl(ParsingContext pc, Node node, UIInfo uiInfo) {
    mParsingContext = pc;
    mNode = node;
    if (uiInfo != null) {
      mDescription = uiInfo.getDescription();
      mDisplayName = uiInfo.getDisplayName();
      mLargeIcon = uiInfo.getLargeIcon();
      mSmallIcon = uiInfo.getSmallIcon();
    }
  }

  protected UIInfoXmlImpl(ParsingContext pc, Node node, String description, String displayName,
                          String largeIcon, String smallIcon) {
    mParsingContext = pc;
    mNode = node;
    mDescription = description;
    mDisplayName = displayName;
    mLargeIcon = largeIcon;
    mSmallIcon = smallIcon;
  }

  /**
   * Reads the description, display-name and icon children of an element.
   */
  public static UIInfo parse(ParsingContext pc, Node node) {
    Node icon = XmlUtil.getChildByName(node, XmlTokens.ICON);
    return new UIInfoXmlImpl(pc, node,
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.DESCRIPTION)),
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.DISPLAY_NAME)),
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(icon, XmlTokens.LARGE_ICON)),
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(icon, XmlTokens.SMALL_ICON)));
  }

  public ParsingContext getParsingContext() {
    return mParsingContext;
  }

  public Node getNode() {
    return mNode;
  }

  /**
   * @return the id attribute of the backing element
   */
  public String getIdAttribute() {
    return XmlUtil.getAttributeText(mNode, XmlTokens.ID);
  }

  @Override
  public String getDescription() {
    return mDescription;
  }

  @Override
  public String getDisplayName() {
    return mDisplayName;
  }

  @Override
  public String getLargeIcon() {
    return mLargeIcon;
  }

  @Override
  public String getSmallIcon() {
    return mSmallIcon;
  }
}
