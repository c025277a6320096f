package oracle.adf.controller.internal.metadata.xml;

import oracle.adf.controller.internal.activity.ActivityParsingLogic;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An activity element: its id attribute, its type (the element name) and the
 * metadata that the parsing logic registered for the type reads from it.
 */
public class ActivityXmlImpl extends UIInfoXmlImpl implements Activity {

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(ActivityXmlImpl.class);

  private ActivityId mId;
  private String mType;
  private Object mMetadata;

  protected ActivityXmlImpl(ParsingContext pc, Node node, ActivityId id, String type, Object metadata,
                            UIInfo uiInfo) {
    super(pc, node, uiInfo);
    mId = id;
    mType = type;
    mMetadata = metadata;
  }

  @Override
  public ActivityId getId() {
    return mId;
  }

  @Override
  public String getType() {
    return mType;
  }

  @Override
  public Object getMetadataObject() {
    return mMetadata;
  }

  /**
   * Parses an activity element.
   * @return the activity, or null (with a warning logged) if the element is no known
   *         activity, has no id, or its metadata cannot be parsed
   */
  public static ActivityXmlImpl parse(ParsingContext pc, Node node) {
    String type = node.getNodeName();
    if (!ActivityParsingLogicFactory.sActivityImpls.containsKey(type)) {
      LOG.warning("PARSE_UNKNOWN_ELEMENT", XmlUtil.addLocation(LOG, pc, type, node.getParentNode().getNodeName()));
      return null;
    }

    String id = XmlUtil.nullifyAndTrim(XmlUtil.getAttributeText(node, XmlTokens.ID));
    if (id == null) {
      LOG.warning("PARSE_NULL_VALUE", XmlUtil.addLocation(LOG, pc, type, XmlTokens.ID));
      return null;
    }

    Object metadata = null;
    ActivityParsingLogic logic = ActivityParsingLogicFactory.sActivityImpls.get(type);
    if (logic != null) {
      metadata = logic.parseMetadata(pc, (Element) node);
      if (metadata == null) {
        return null;
      }
    }

    return new ActivityXmlImpl(pc, node, new ActivityId(pc.getTaskFlowId(), id), type, metadata,
                               UIInfoXmlImpl.parse(pc, node));
  }
}
