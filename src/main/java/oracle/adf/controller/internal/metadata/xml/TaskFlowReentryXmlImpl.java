package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;
import java.util.List;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.TaskFlowReentry;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The task-flow-reentry element: reentry-allowed, reentry-not-allowed or reentry-outcome-dependent.
 */
public final class TaskFlowReentryXmlImpl implements TaskFlowReentry, Serializable {

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(TaskFlowReentryXmlImpl.class);

  private final String mType;

  private TaskFlowReentryXmlImpl(String type) {
    mType = type;
  }

  @Override
  public String getType() {
    return mType;
  }

  /**
   * @return the reentry, or null (with a warning logged) if the element names none
   */
  public static TaskFlowReentry parse(ParsingContext pc, Node node) {
    List<Element> kids = XmlUtil.getChildElements(node);
    if (kids.isEmpty()) {
      LOG.warning("PARSE_EMPTY_ELEMENT", XmlUtil.addLocation(LOG, pc, XmlTokens.TASK_FLOW_REENTRY));
      return null;
    }
    String type = kids.get(0).getNodeName();
    if (!type.equals(XmlTokens.REENTRY_ALLOWED) && !type.equals(XmlTokens.REENTRY_NOT_ALLOWED) &&
        !type.equals(XmlTokens.REENTRY_OUTCOME_DEPENDENT)) {
      LOG.warning("PARSE_INVALID_VALUE", XmlUtil.addLocation(LOG, pc, XmlTokens.TASK_FLOW_REENTRY, type));
      return null;
    }
    return new TaskFlowReentryXmlImpl(type);
  }

  /**
   * @return the reentry of a task flow that does not say: reentry is allowed
   */
  public static TaskFlowReentry getDefaultReentry(ParsingContext pc, Document document) {
    return new TaskFlowReentryXmlImpl(XmlTokens.REENTRY_ALLOWED);
  }
}
