/*
 * Serves as both parser and result for a task-flow-return activity. A bare instance made with the
 * package constructor runs parseMetadata, which reads the name child of the outcome element and
 * returns a new instance holding it. That instance is its own Outcome, so getOutcome returns this
 * and getName gives the outcome name.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.activity.ActivityParsingLogic;
import oracle.adf.controller.internal.metadata.Outcome;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.TaskFlowReturn;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Element;

/**
 * The metadata of a task-flow-return activity: the outcome it returns, which is
 * also its own {@link Outcome}.
 */
public final class TaskFlowReturnXmlImpl implements TaskFlowReturn, Outcome, ActivityParsingLogic, Serializable {

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(TaskFlowReturnXmlImpl.class);

  private String mName;

  /**
   * Leaves mName null; parseMetadata sets it only on the copies it creates.
   */
  TaskFlowReturnXmlImpl() {
  }

  @Override
  public Outcome getOutcome() {
    return this;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public TaskFlowReturnXmlImpl parseMetadata(ParsingContext pc, Element element) {
    // The outcome child is looked up first, and its name child is then looked up inside it.
    String name = XmlUtil.getNullifiedAndTrimmedNodeText(
      XmlUtil.getChildByName(XmlUtil.getChildByName(element, XmlTokens.OUTCOME), XmlTokens.NAME));
    if (name == null) {
      LOG.warning("PARSE_NULL_VALUE", XmlUtil.addLocation(LOG, pc, "task-flow-return", XmlTokens.OUTCOME));
      // No instance is made with a null name, so every returned outcome has a name.
      return null;
    }
    // A fresh object is built rather than setting the name on this one, so the parsing instance
    // stays unchanged and can be used again.
    TaskFlowReturnXmlImpl tfReturn = new TaskFlowReturnXmlImpl();
    tfReturn.mName = name;
    return tfReturn;
  }
}
