/*
 * Holds a train stop's outcome, sequential, skip and ignore settings as element text, plus its
 * display information. parse reads the display information first through UIInfoXmlImpl.parse, then
 * the four children, and passes everything to the six-value base constructor. createTrainStopNode
 * builds a new element with children in a fixed order: description, display-name, icon, outcome,
 * sequential, skip, ignore.
 */
package oracle.adf.controller.internal.metadata.xml;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.update.MTrainStop;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The train-stop element of a view in a train task flow.
 */
public class TrainStopXmlImpl extends UIInfoXmlImpl implements MTrainStop {

  private static final long serialVersionUID = 1L;

  private String mOutcome;
  /**
   * These three are kept as the element's text and are not converted to booleans here.
   */
  private String mSequential;
  private String mSkip;
  private String mIgnore;

  protected TrainStopXmlImpl(ParsingContext pc, Node node, String outcome, String sequential, String skip,
                             String ignore, String description, String displayName, String largeIcon,
                             String smallIcon) {
    // Copies the four display values into the base fields instead of keeping a UIInfo object.
    super(pc, node, description, displayName, largeIcon, smallIcon);
    mOutcome = outcome;
    mSequential = sequential;
    mSkip = skip;
    mIgnore = ignore;
  }

  @Override
  public String getOutcome() {
    return mOutcome;
  }

  @Override
  public String getSequential() {
    return mSequential;
  }

  @Override
  public String getSkip() {
    return mSkip;
  }

  @Override
  public String getIgnore() {
    return mIgnore;
  }

  public static TrainStopXmlImpl parse(ParsingContext pc, Node node) {
    // ui is only a carrier: its four values are copied out, and the object itself is not kept.
    UIInfo ui = UIInfoXmlImpl.parse(pc, node);
    return new TrainStopXmlImpl(pc, node, text(node, XmlTokens.OUTCOME), text(node, XmlTokens.SEQUENTIAL),
                                text(node, XmlTokens.SKIP), text(node, XmlTokens.IGNORE), ui.getDescription(),
                                ui.getDisplayName(), ui.getLargeIcon(), ui.getSmallIcon());
  }

  /**
   * Reads the text of the named child and returns whatever getNullifiedAndTrimmedNodeText returns
   * for it.
   */
  private static String text(Node node, String name) {
    return XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, name));
  }

  protected static Node createTrainStopNode(ParsingContext pc, Document document, String outcome,
                                             String sequential, String skip, String ignore, String description,
                                             String displayName, String largeIcon, String smallIcon) {
    Node node = XmlUtil.createNode(document, XmlTokens.TRAIN_STOP);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.DESCRIPTION, description);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.DISPLAY_NAME, displayName);
    // The icon wrapper is built only when at least one icon is given. For example, with a large
    // icon and a null small icon, the wrapper is still created and the small-icon call receives
    // null.
    if (largeIcon != null || smallIcon != null) {
      Node icon = XmlUtil.createAndInsertNode(pc, node, XmlTokens.ICON);
      XmlUtil.createAndInsertNode(pc, icon, XmlTokens.LARGE_ICON, largeIcon);
      XmlUtil.createAndInsertNode(pc, icon, XmlTokens.SMALL_ICON, smallIcon);
    }
    // The train settings follow the display children, matching the order parse does not depend on
    // but this builder keeps.
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.OUTCOME, outcome);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.SEQUENTIAL, sequential);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.SKIP, skip);
    XmlUtil.createAndInsertNode(pc, node, XmlTokens.IGNORE, ignore);
    return node;
  }
}
