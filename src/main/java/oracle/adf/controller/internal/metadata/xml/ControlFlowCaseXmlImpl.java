/*
 * Parses a control-flow-case element into its from-outcome, from-action and target activity id,
 * and also builds and edits such elements. parse reads the three child elements and hands the
 * values to a constructor, which stores them in fields that the getters return. A missing or
 * unparseable to-activity-id makes parse log a warning and return null, so callers must check for
 * null. The setters rewrite children of the DOM node held by the superclass and leave the stored
 * fields alone, so getters keep returning the values read at construction.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.util.logging.Level;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ControlFlowCaseXmlImpl extends UIInfoXmlImpl implements
                                                         MControlFlowCase {
    private static final ADFLogger LOG =
        LogUtils.createADFLogger(ControlFlowCaseXmlImpl.class);

    /**
     * Used by parse, which has already read the UI info from the same node.
     */
    protected ControlFlowCaseXmlImpl(ParsingContext pc,
                                     Node           node,
                                     String         fromOutcome,
                                     String         fromAction,
                                     ActivityId     toActivityId,
                                     UIInfo         uiInfo) {
        super(pc, node, uiInfo);
        mOutcome        = fromOutcome;
        mFromAction     = fromAction;
        mTargetActivityId = toActivityId;
    }

    /**
     * Takes the UI info as separate strings and passes them to the superclass instead of a parsed
     * UIInfo.
     */
    protected ControlFlowCaseXmlImpl(ParsingContext pc,
                                     Node           node,
                                     String         fromOutcome,
                                     String         fromAction,
                                     ActivityId     toActivityId,
                                     String         description,
                                     String         displayName,
                                     String         largeIcon,
                                     String         smallIcon) {
        super(pc, node, description, displayName, largeIcon, smallIcon);
        mOutcome        = fromOutcome;
        mFromAction     = fromAction;
        mTargetActivityId = toActivityId;
    }

    @Override
    public String getFromOutcome() {
        return mOutcome;
    }

    @Override
    public String getFromAction() {
        return mFromAction;
    }

    @Override
    public ActivityId getTargetActivityId() {
        return mTargetActivityId;
    }

    public static ControlFlowCaseXmlImpl parse(ParsingContext pc, Node node) {
        // Reads the UI info from the same node before the flow children, so the resulting case
        // carries both.
        UIInfo uiInfo = UIInfoXmlImpl.parse(pc, node);

        String outcome = null;
        // An absent from-outcome or from-action child leaves the value null, which puts the case
        // in a different bucket of its rule.
        Node outcomeNode = XmlUtil.getChildByName(node, "from-outcome");
        if (outcomeNode != null) {
            outcome = XmlUtil.getNullifiedAndTrimmedNodeText(outcomeNode);
        }

        String fromAction = null;
        Node fromActionNode = XmlUtil.getChildByName(node, "from-action");
        if (fromActionNode != null) {
            fromAction = XmlUtil.getNullifiedAndTrimmedNodeText(fromActionNode);
        }

        ActivityId targetActivityId =  null;
        Node targetActivityIdNode = XmlUtil.getChildByName(node, "to-activity-id");
        if (targetActivityIdNode != null) {
            String targetActivityIdStr =
                XmlUtil.getNullifiedAndTrimmedNodeText(targetActivityIdNode);
            if (targetActivityIdStr != null) {
                try {
                    // The id is scoped to the task flow of the parsing context, so only the local
                    // id text appears in the XML.
                    targetActivityId = new ActivityId(pc.getTaskFlowId(), targetActivityIdStr);
                }
                catch (IllegalArgumentException iaex) {
                    LOG.warning("PARSE_ACTIVITY_ID_FAIL",
                            XmlUtil.addLocation(LOG, pc, targetActivityIdStr));
                    LOG.finest(iaex);
                }
            }
        }

        // Reached when the element is missing, its text is empty, or the id failed to parse, so a
        // malformed id logs two warnings. The null return makes the rule parser skip this case.
        if (targetActivityId == null) {
            LOG.warning("PARSE_ACTIVITY_ID_FAIL", XmlUtil.addLocation(LOG, pc, ""));
            return null;
        }

        return new ControlFlowCaseXmlImpl(pc, node, outcome, fromAction,
                                       targetActivityId, uiInfo);
    }


    /**
     *   Creates a &lt;control-flow-case&gt; node.
     *   @param   pc         The current pc.
     *   @param   document   The document.
     *   @param   fromOutcome   The outcome.
     *   @param   fromAction    The action.
     *   @param   toTargetId    The target activity id (string).
     *   @return  A '&lt;control-flow-case&gt;' node.
     */
    protected static Node createControlCaseNode(ParsingContext pc,
                                                Document       document,
                                                String         fromOutcome,
                                                String         fromAction,
                                                String         toTargetId) {
        // Returns null if the case element cannot be created, so callers get either a complete
        // node or nothing.
        Node caseNode = XmlUtil.createNode(document, "control-flow-case");
        if (caseNode == null) {
            return null;
        }

        // from-action and from-outcome are optional
        XmlUtil.createAndInsertNode(pc, caseNode, "from-action", fromAction);
        XmlUtil.createAndInsertNode(pc, caseNode, "from-outcome", fromOutcome);

        // Only to-activity-id is required. If inserting it fails, the partly built node is dropped
        // and null is returned.
        if (XmlUtil.createAndInsertNode(pc, caseNode, "to-activity-id",
                                        toTargetId) == null) {
            return null;
        }

        return caseNode;
    }

    @Override
    public boolean setFromOutcome(String fromOutcome) {
        ParsingContext pc = getParsingContext();

        // A null argument passes null on, so the from-outcome child is removed rather than written
        // empty.
        String trimmed = XmlUtil.nullifyAndTrim(fromOutcome);
        return XmlUtil.setOrRemoveNode(pc, getNode(),
                                       "from-outcome", trimmed);
    }

    @Override
    public boolean setFromAction(String fromAction) {
        ParsingContext pc = getParsingContext();

        String trimmed = XmlUtil.nullifyAndTrim(fromAction);
        return XmlUtil.setOrRemoveNode(pc, getNode(),
                                       "from-action", trimmed);
    }

    @Override
    public boolean setTargetActivityId(String toActivityId) {
        ParsingContext pc = getParsingContext();

        // The target is required, which matches parse rejecting a case without one, so a null or
        // blank value is logged and refused instead of removing the child.
        String trimmed = XmlUtil.nullifyAndTrim(toActivityId);
        if (trimmed == null) {
            XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_TO_ACTIVITY_ID");
            return false;
        }

        return XmlUtil.setOrRemoveNode(pc, getNode(), "to-activity-id", trimmed);
    }

    @Override
    @Deprecated
    public boolean setTargetActivityId(ActivityId toActivityId) {
        // Only the local part of the id is written, because parse rebuilds the full id from the
        // context's task flow id.
        return setTargetActivityId(toActivityId.getLocalActivityId());
    }

    /**
     * Set only by the constructors; the setters do not change these fields.
     */
    private String       mOutcome;
    private String       mFromAction;
    private ActivityId  mTargetActivityId;

    private static final long serialVersionUID = 1L;
}
