package oracle.adf.controller.internal.metadata.xml;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

/**
 * Reads references to task flows, such as a template-reference.
 */
public final class TaskFlowCallXmlImpl {

  private static final ADFLogger LOG = LogUtils.createADFLogger(TaskFlowCallXmlImpl.class);

  private TaskFlowCallXmlImpl() {
  }

  /**
   * Reads the document and id children of a reference; without a document the
   * reference is to the document being parsed.
   * @return the referenced task flow, or null (with a warning logged) without an id
   */
  public static TaskFlowId parseReferenceNode(ParsingContext pc, Node node) {
    String id = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.ID));
    if (id == null) {
      LOG.warning("PARSE_NULL_VALUE", XmlUtil.addLocation(LOG, pc, node.getNodeName(), XmlTokens.ID));
      return null;
    }
    String document = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.DOCUMENT));
    return new TaskFlowId(document == null ? pc.getDocumentName() : document, id);
  }
}
