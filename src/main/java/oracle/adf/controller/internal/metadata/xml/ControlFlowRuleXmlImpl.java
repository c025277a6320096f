/*
 * Represents a control-flow-rule: a from activity id plus its control-flow-cases, sorted into four
 * buckets by which of from-action and from-outcome each case carries (both, outcome only, action
 * only, or neither for the default). parse fills the buckets from child elements, and
 * getControlFlowCase resolves a navigation by checking them from the most specific bucket to the
 * default. parseAndCombineControlFlowRules merges all rules that share a from activity id into one
 * map entry. The mutators edit the DOM node, but the bucket maps stay as they were when parsed,
 * and add and remove check for duplicates against those maps.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ControlFlowRuleXmlImpl extends UIInfoXmlImpl
                                                    implements MControlFlowRule {

    private static final ADFLogger LOG =
        LogUtils.createADFLogger(ControlFlowRuleXmlImpl.class);

    /**
     * Keeps the maps by reference; combineControlFlowRules relies on this by putting new cases
     * into an existing rule's maps.
     */
    protected ControlFlowRuleXmlImpl(ParsingContext pc,
                                     Node           node,
                                     ActivityId     fromActivityId,
                                     Map<String, MControlFlowCase> cfCasesActionAndOutcome,
                                     Map<String, MControlFlowCase> cfCasesActionOnly,
                                     LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly,
                                     MControlFlowCase defaultCase)
    {
        super(pc, node, null);  // no uiinfo for control flow rule
        mFromActivityId = fromActivityId;
        mCfCasesActionAndOutcome = cfCasesActionAndOutcome;
        mCfCasesActionOnly       = cfCasesActionOnly;
        mCfCasesOutcomeOnly      = cfCasesOutcomeOnly;
        mDefaultCase             = defaultCase;
    }

    @Override
    public ActivityId getFromActivityId() {
        return mFromActivityId;
    }

    /**
     *  Finds the control flow case for the given action and outcome,
     *  trying the action-and-outcome cases first, then the outcome-only
     *  cases, then the action-only cases and finally the default case.
     *  Returns null if nothing matches and there is no default case.
     */
    @Override
    public ControlFlowCase getControlFlowCase(String fromAction,
                                              String outcome) {
        // Worked example: with a case for action "save" and outcome "ok" and an outcome-only case
        // for "ok", the call ("save","ok") finds key "save--$$--ok". The call ("edit","ok") misses
        // the combined key and falls to the outcome-only "ok". When both an outcome-only and an
        // action-only key match, the outcome-only case wins.
        ControlFlowCase result = null;

        if ((fromAction != null) && (outcome != null)) {
            result = mCfCasesActionAndOutcome.get(generateActionOutcomeKey(fromAction,
                                                                           outcome));
        }

        if ((result == null) && (outcome != null)) {
            result = mCfCasesOutcomeOnly.get(outcome);
        }

        if ((result == null) && (fromAction != null)) {
            result = mCfCasesActionOnly.get(fromAction);
        }

        if (result == null) {
            result = mDefaultCase;
        }

        return result;
    }

    @Override
    public Collection<ActivityId> getTargetActivityIds() {
        // A HashSet merges cases that share a target, relying on ActivityId equality, and returns
        // them in no fixed order.
        HashSet<ActivityId> targets = new HashSet<ActivityId>();

        for(ControlFlowCase cfCase : mCfCasesActionAndOutcome.values()) {
            targets.add(cfCase.getTargetActivityId());
        }
        for(ControlFlowCase cfCase : mCfCasesActionOnly.values()) {
            targets.add(cfCase.getTargetActivityId());
        }
        for(ControlFlowCase cfCase : mCfCasesOutcomeOnly.values()) {
            targets.add(cfCase.getTargetActivityId());
        }
        if (mDefaultCase != null) {
            targets.add(mDefaultCase.getTargetActivityId());
        }

        return targets;
    }

    /**
     * Returns the internal map itself rather than a copy. combineControlFlowRules casts these maps
     * and writes into them.
     */
    @Override
    public Map<String, ? extends ControlFlowCase> getActionAndOutcomeCases() {
        return mCfCasesActionAndOutcome;
    }

    @Override
    public Map<String, ? extends ControlFlowCase> getActionOnlyCases() {
        return mCfCasesActionOnly;
    }

    @Override
    public Map<String, ? extends ControlFlowCase> getOutcomeOnlyCases() {
        return mCfCasesOutcomeOnly;
    }

    @Override
    public ControlFlowCase getDefaultCase() {
        return mDefaultCase;
    }

    public static ControlFlowRuleXmlImpl parse(ParsingContext pc, Node node) {
        ActivityId fromActivityId =  null;
        Node fromActivityIdNode = XmlUtil.getChildByName(node, "from-activity-id");
        // A missing or blank from-activity-id becomes "*", and createControlFlowRuleNode turns "*"
        // back into an omitted element.
        String fromActivityIdStr = XmlUtil.getNullifiedAndTrimmedNodeText(fromActivityIdNode);
        if (fromActivityIdStr == null) {
            fromActivityIdStr = "*";  // match all from ids if activity id is not specified.
        }
        try {
            // A malformed from id drops the whole rule, with its cases unparsed.
            fromActivityId = new ActivityId(pc.getTaskFlowId(), fromActivityIdStr);
        }
        catch (IllegalArgumentException iaex) {
            LOG.warning("PARSE_ACTIVITY_ID_FAIL",
                        XmlUtil.addLocation(LOG, pc, fromActivityIdStr));
            LOG.finest(iaex);
            return null;
        }

        Map<String, MControlFlowCase> cfCasesActionAndOutcome = new HashMap<String, MControlFlowCase>();
        Map<String, MControlFlowCase> cfCasesActionOnly       = new HashMap<String, MControlFlowCase>();
        // The outcome-only map keeps document order, and combineControlFlowRules casts this
        // getter's result to LinkedHashMap, so the type must stay.
        LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly      = new LinkedHashMap<String, MControlFlowCase>();
        MControlFlowCase defaultCase = null;

        List<Node> cfCaseNodes = XmlUtil.getChildrenByName(node,
                                                           "control-flow-case");
        // A rule with no case children yields null and is skipped by
        // parseAndCombineControlFlowRules.
        if (cfCaseNodes.size() <= 0) {
            return null;
        }

        for (Node cfCaseNode : cfCaseNodes) {
            // Cases that fail to parse are skipped here (parse already logged them). A later case
            // with the same key replaces an earlier one: two outcome-only cases for "ok" keep the
            // second, and the last case with neither action nor outcome becomes the default.
            MControlFlowCase cfCase =
                ControlFlowCaseXmlImpl.parse(pc, cfCaseNode);
            if (cfCase != null) {
                if ((cfCase.getFromAction()!=null) &&
                    (cfCase.getFromOutcome()!=null)) {
                    cfCasesActionAndOutcome.put(generateActionOutcomeKey(cfCase.getFromAction(),
                                                                         cfCase.getFromOutcome()),
                                                cfCase);
                }
                else {
                    if (cfCase.getFromOutcome() != null) {
                        cfCasesOutcomeOnly.put(cfCase.getFromOutcome(), cfCase);
                    }
                    else {
                        if (cfCase.getFromAction() != null) {
                            cfCasesActionOnly.put(cfCase.getFromAction(), cfCase);
                        }
                        else {
                            defaultCase = cfCase;
                        }
                    }
                }
            }
        }

        return new ControlFlowRuleXmlImpl(pc, node, fromActivityId,
                                          cfCasesActionAndOutcome,
                                          cfCasesActionOnly,
                                          cfCasesOutcomeOnly,
                                          defaultCase);
    }



    /**
     *   Creates a &lt;control-flow-rule&gt; node.
     *   @param   pc             The current context.
     *   @param   document       The document.
     *   @param   fromActivityId The from activity id (string).
     *   @param   cases          The control flow cases to insert.
     *   @return  A '&lt;control-flow-rule&gt;' node.
     */
    protected static Node createControlFlowRuleNode(ParsingContext pc,
                                                    Document       document,
                                                    String         fromActivityId,
                                                    List<MControlFlowCase> cases) {
        Node ruleNode = XmlUtil.createNode(document, "control-flow-rule");
        if (ruleNode == null) {
            return null;
        }

        // "*" means match all, which parse assigns when the element is absent, so it is written by
        // leaving from-activity-id out.
        if ((fromActivityId != null) && (fromActivityId.equals("*"))) {
            fromActivityId = null;
        }

        if (fromActivityId != null) {
            XmlUtil.createAndInsertNode(pc, ruleNode,
                                        "from-activity-id", fromActivityId);
        }

        // Inserts each case's own node in list order; the result of insertNode is not checked.
        for (MControlFlowCase cfCase : cases) {
            XmlUtil.insertNode(pc, ruleNode, cfCase.getNode());
        }

        return ruleNode;
    }


    /**
     * Rules are keyed by from ActivityId. A second rule for an id already in the map is merged
     * into the earlier one rather than replacing it.
     */
    protected static void parseAndCombineControlFlowRules(ParsingContext pc,
                                                        Map<ActivityId, MControlFlowRule> cfRules,
                                                        List<Node> cfRuleNodes) {
        for (Node ruleNode : cfRuleNodes) {
            MControlFlowRule cfRule = parse(pc, ruleNode);
            if (cfRule != null) {
                MControlFlowRule existingRule = cfRules.get(cfRule.getFromActivityId());
                if (existingRule == null) {
                    cfRules.put(cfRule.getFromActivityId(), cfRule);
                }
                else {
                    // Passing the existing rule first lets the new rule's cases override same-key
                    // cases and lets its default win when it has one.
                    existingRule = combineControlFlowRules(pc, existingRule, cfRule);
                    cfRules.put(cfRule.getFromActivityId(), existingRule);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static MControlFlowRule combineControlFlowRules(ParsingContext  pc,
                                                          MControlFlowRule existingRule,
                                                          MControlFlowRule newRule) {
        // Mismatched ids are logged at FINE and give null, which leaves the caller's map entry
        // null.
        ActivityId fromActivityId = existingRule.getFromActivityId();

        // Check that the activityIds are the same
        if (!fromActivityId.equals(newRule.getFromActivityId())) {
            XmlUtil.log(LOG, Level.FINE, pc,
                   "ADFc: control flow rules to combine do not have the same activity id.");
            return null;
        }

        // These casts hold for rules built here; a rule whose outcome-only map is not a
        // LinkedHashMap would throw ClassCastException. The existing rule's maps are changed in
        // place, so the existing rule sees the merged cases too.
        Map<String, MControlFlowCase> cfCasesActionAndOutcome = (Map<String, MControlFlowCase>)existingRule.getActionAndOutcomeCases();
        Map<String, MControlFlowCase> cfCasesActionOnly       = (Map<String, MControlFlowCase>)existingRule.getActionOnlyCases();
        LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly      = (LinkedHashMap<String, MControlFlowCase>)existingRule.getOutcomeOnlyCases();
        MControlFlowCase defaultCase = (MControlFlowCase)existingRule.getDefaultCase();

        cfCasesActionAndOutcome.putAll((Map<String, MControlFlowCase>)newRule.getActionAndOutcomeCases());
        cfCasesActionOnly.putAll((Map<String, MControlFlowCase>)newRule.getActionOnlyCases());
        cfCasesOutcomeOnly.putAll((Map<String, MControlFlowCase>)newRule.getOutcomeOnlyCases());

        // Keeps the existing default only when the new rule has none: existing A with new none
        // keeps A, and existing A with new B gives B.
        if ((defaultCase==null) || (newRule.getDefaultCase() != null)) {
            defaultCase = (MControlFlowCase)newRule.getDefaultCase();
        }

        // The merged rule has no DOM node, so its node-editing methods have no element behind
        // them.
        return new ControlFlowRuleXmlImpl(pc, null, fromActivityId,
                                          cfCasesActionAndOutcome,
                                          cfCasesActionOnly,
                                          cfCasesOutcomeOnly,
                                          defaultCase);
    }

    /**
     * Builds a single map key from both values: ("save","ok") gives "save--$$--ok". Callers pass
     * non-null values, so "null" is never appended.
     */
    public static String generateActionOutcomeKey(String action, String outcome) {
        StringBuilder builder = new StringBuilder();
        builder.append(action);
        builder.append("--$$--");
        builder.append(outcome);

        return builder.toString();
    }


    @Override
    public boolean addControlFlowCase(MControlFlowCase cfCase) {
        ParsingContext pc = getParsingContext();

        if (cfCase == null) {
            XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_CASE_NOT_SPECIFIED");
            return false;
        }

        String outcome = cfCase.getFromOutcome();
        String action  = cfCase.getFromAction();

        // The duplicate check looks in the same bucket that parse would use for this case's action
        // and outcome.
        boolean found = containsControlFlowCase(action, outcome);

        if (found) {
            XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_CASE_ALREADY_DEFINED",
                        new String[]{action, outcome});
            return false;
        }
        else {
            // Only the DOM is changed. The new case is not added to the bucket maps, so it is not
            // found by lookups or duplicate checks until the rule is parsed again.
            return XmlUtil.insertNode(pc, getNode(), cfCase.getNode());
        }
    }

    @Override
    public boolean setFromActivityId(String fromActivityId) {
        ParsingContext pc = getParsingContext();

        String trimmed = XmlUtil.nullifyAndTrim(fromActivityId);
        // A from id is required here, even though parse treats an absent one as "*".
        if (trimmed == null) {
            XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_FROM_ACTIVITY_ID");
            return false;
        }

        return XmlUtil.setOrRemoveNode(pc, getNode(), "from-activity-id", trimmed);
    }

    @Override
    @Deprecated
    public boolean setFromActivityId(ActivityId fromActivityId) {
        // Writes only the local part of the id, because parse rebuilds the full id with the
        // context's task flow id.
        return setFromActivityId(fromActivityId.getLocalActivityId());
    }

    @Override
    public boolean removeControlFlowCase(MControlFlowCase cfCase) {
        ParsingContext pc = getParsingContext();

        if (cfCase == null) {
            XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_CASE_NOT_SPECIFIED");
            return false;
        }

        String outcome = cfCase.getFromOutcome();
        String action  = cfCase.getFromAction();

        // Existence is judged by the case's action and outcome, not by identity. The node removed
        // is the one passed in, and the maps are not updated.
        boolean found = containsControlFlowCase(action, outcome);

        if (!found) {
            XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_CASE_NOT_FOUND",
                        new String[]{action, outcome});
            return false;
        }
        else {
            return XmlUtil.removeNode(getNode(), cfCase.getNode());
        }
    }

    @Override
    public MControlFlowCase getMutableControlFlowCase(String fromAction,
                                                      String fromOutcome) {
        ControlFlowCase cfCase = null;

        // Looks only in the exact bucket for the given pair, without the fallback of
        // getControlFlowCase: ("save", null) checks the action-only cases and never the default.
        if ((fromAction == null) && (fromOutcome == null)) {
            cfCase = getDefaultCase();
        }
        else if ((fromAction != null) && (fromOutcome != null)) {
            String key = generateActionOutcomeKey(fromAction, fromOutcome);
            cfCase = getActionAndOutcomeCases().get(key);
        }
        else if (fromOutcome != null) {
            cfCase = getOutcomeOnlyCases().get(fromOutcome);
        }
        else {
            cfCase = getActionOnlyCases().get(fromAction);
        }

        if (cfCase == null) {
            return null;
        }

        // Returns only cases that are mutable; anything else gives null, the same as not found.
        if (cfCase instanceof MControlFlowCase) {
           return (MControlFlowCase)cfCase;
        }
        else {
            return null;
        }
    }


    /**
     * Chooses the bucket the same way parse sorts cases, so add and remove agree with how cases
     * were stored.
     */
    private boolean containsControlFlowCase(String action, String outcome) {
        boolean found = false;

        if ((outcome != null) && (action != null)) {
            String key = generateActionOutcomeKey(action, outcome);
            if (mCfCasesActionAndOutcome.get(key) != null) {
                found = true;
            }
        }
        else {
            if (outcome != null) {
                if (mCfCasesOutcomeOnly.get(outcome) != null) {
                    found = true;
                }
            }
            else if (action != null){
                if (mCfCasesActionOnly.get(action) != null) {
                    found = true;
                }
            }
            else if (mDefaultCase != null) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Filled once at construction. The maps may be shared with, and changed by, a rule built by
     * combineControlFlowRules.
     */
    private ActivityId                                mFromActivityId;
    private Map<String, MControlFlowCase>             mCfCasesActionAndOutcome;
    private Map<String, MControlFlowCase>             mCfCasesActionOnly;
    private LinkedHashMap<String, MControlFlowCase>   mCfCasesOutcomeOnly;
    private MControlFlowCase                          mDefaultCase;

    private static final long serialVersionUID = 1L;
}
