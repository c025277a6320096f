/*
 * Checks how XML controller metadata is parsed into activities, control flow rules, managed beans
 * and task flow definitions. Resources already known to MetadataService are read through it: the
 * unbounded configuration by path, and bounded flows through flow(). Other tests build small
 * documents inline with doc() and document() and pass them to MetadataResourceXmlImpl.parse, to
 * check error messages, logged warnings, and empty or null input. Warnings are caught by a handler
 * attached to the parser's logger for the length of one call.
 */
package oracle.adf.controller.internal.metadata.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.MetadataService;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.View;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;
import oracle.adf.controller.internal.metadata.beans.ManagedProperty;
import oracle.adf.controller.internal.metadata.beans.ManagedPropertyType;
import oracle.adf.controller.metadata.ParsingException;
import oracle.adf.controller.metadata.model.DataControlScopeType;
import oracle.adf.controller.metadata.model.TransactionType;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adfinternal.controller.util.SecureParserFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class MetadataParsingTest {

  /**
   * Document that holds the bounded definitions. flow() pairs it with a local id, so "orders"
   * resolves to the TaskFlowId of FLOWS plus "orders".
   */
  private static final String FLOWS = "/WEB-INF/flows.xml";

  /**
   * Encodes the text as UTF-8 bytes and parses them with the builder from SecureParserFactory,
   * giving a DOM Document that parse() accepts.
   */
  static Document document(String xml) throws Exception {
    return SecureParserFactory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * Wraps a fragment in an adfc-config root in the controller namespace, so each snippet passes
   * the root-tag check and only the fragment decides the outcome.
   */
  static String doc(String body) {
    return "<adfc-config xmlns='http://xmlns.oracle.com/adf/controller'>" + body + "</adfc-config>";
  }

  private static TaskFlowDefinition flow(String id) {
    return MetadataService.getInstance().getTaskFlowDefinition(new TaskFlowId(FLOWS, id));
  }

  @Test
  public void parsesUnboundedDocument() {
    // An unbounded activity is keyed by an ActivityId whose TaskFlowId is null; only its local id
    // names it.
    MetadataResourceXmlImpl r = MetadataService.getInstance().getMetadataResource("/WEB-INF/adfc-config.xml");
    View search = (View) r.getAdfActivities().get(new ActivityId(null, "search")).getMetadataObject();
    assertEquals("/search.jspx", search.getPageName());
    assertTrue(search.isRedirect());
    assertEquals("#{pageFlowScope.q}", search.getInputPageParameters().get(0).getToValue());
    assertEquals(new ActivityId(null, "error"), r.getExceptionHandlerId());

    // Cases are looked up by (from-action, from-outcome). Outcome "find" with no action leads to
    // search. Action "#{bean.go}" with no outcome leads to error. The wildcard rule is stored
    // under the key "*".
    ControlFlowRule home = r.getAdfControlFlowRules().get(new ActivityId(null, "home"));
    assertEquals("search", home.getControlFlowCase(null, "find").getTargetActivityId().getLocalActivityId());
    assertEquals("error", home.getControlFlowCase("#{bean.go}", null).getTargetActivityId().getLocalActivityId());
    assertTrue(r.getAdfControlFlowRules().containsKey(new ActivityId(null, "*")));

    ManagedBean bean = r.getManagedBeans().get("prefs");
    assertEquals("session", bean.getScope());
    // The assertions index the list. Entry 0 has the value blue, entry 1 is a null value, entry 2
    // is a list whose second entry is null, and entry 3 is a map whose second entry is null.
    List<ManagedProperty> props = bean.getManagedProperties();
    assertEquals("blue", props.get(0).getValue());
    assertTrue(props.get(1).isNullValue());
    assertEquals(ManagedPropertyType.LIST, props.get(2).getPropertyType());
    assertTrue(props.get(2).getListEntries().get(1).isNullValue());
    assertEquals("Alpha", props.get(3).getMapEntries().get(0).getValue());
    assertTrue(props.get(3).getMapEntries().get(1).isNullValue());
    // The resource reports the other metadata documents it names, compared here as an ordered
    // list.
    assertEquals(List.of(FLOWS, "/WEB-INF/templates.xml"), r.getMetadataResourceNames());
  }

  @Test
  public void parsesBoundedDefinition() {
    TaskFlowDefinition orders = flow("orders");
    assertEquals("list", orders.getDefaultActivityId().getLocalActivityId());
    assertTrue(orders.getInputParameters().get("region").isRequired());
    assertFalse(orders.getInputParameters().get("limit").isRequired());
    assertEquals("#{pageFlowScope.orderId}", orders.getReturnValues().get("orderId").getValueExpression());
    assertEquals("reentry-not-allowed", orders.getTaskFlowReentry().getType());
    assertEquals(TransactionType.REQUIRES_EXISTING_TRANSACTION, orders.getTransactionType());
    assertEquals(DataControlScopeType.ISOLATED, orders.getDataControlScopeType());
    assertEquals("CONFIDENTIAL", orders.getSecurity().getTransportGuarantee());
    assertEquals(VisibilityType.ALLOWED, orders.getVisibility().invokeURLAllowed());
    assertEquals("#{orders.init}", orders.getInitializer());
    assertEquals("#{orders.done}", orders.getFinalizer());
    assertTrue(orders.isTrain() && orders.isCritical() && orders.usePageFragments());
    assertFalse(orders.shouldPerformSavePoint());
    // The outcome keys are copied into a list so they can be compared as exactly one entry,
    // "finished".
    assertEquals(List.of("finished"), new ArrayList<>(orders.getTaskFlowOutcomes().keySet()));
    // Activities of a bounded flow are keyed by an ActivityId that carries the flow's own
    // TaskFlowId, unlike the null used for unbounded ones.
    View list = (View) orders.getActivities().get(new ActivityId(orders.getTaskFlowId(), "list")).getMetadataObject();
    assertEquals("List", list.getTrainStop().getDisplayName());
    assertEquals("reentry-allowed", flow("local").getTaskFlowReentry().getType());
  }

  @Test
  public void navigationLooksUpCasesInOrder() {
    // The same rule answers four lookups. Outcome open with action select goes to done, and with
    // action close goes to detail. Outcome other goes to done with action close, and to list with
    // no action.
    ControlFlowRule rule = flow("orders").getControlFlowRules().get(new ActivityId(new TaskFlowId(FLOWS, "orders"), "list"));
    assertEquals("done", rule.getControlFlowCase("#{orders.select}", "open").getTargetActivityId().getLocalActivityId());
    assertEquals("detail", rule.getControlFlowCase("#{orders.close}", "open").getTargetActivityId().getLocalActivityId());
    assertEquals("done", rule.getControlFlowCase("#{orders.close}", "other").getTargetActivityId().getLocalActivityId());
    assertEquals("list", rule.getControlFlowCase(null, "other").getTargetActivityId().getLocalActivityId());
  }

  @Test
  public void mergesTemplatesFromSameAndOtherDocument() {
    // local names the template base from the same document. After the merge its default activity
    // and both activities carry local's own TaskFlowId, and so does the target of the welcome
    // rule's "next" case.
    TaskFlowDefinition local = flow("local");
    TaskFlowId localId = local.getTaskFlowId();
    assertEquals(new TaskFlowId(FLOWS, "base"), local.getTemplateId());
    assertEquals(new ActivityId(localId, "welcome"), local.getDefaultActivityId());
    assertEquals(2, local.getActivities().size());
    assertTrue(local.getActivities().containsKey(new ActivityId(localId, "extra")));
    assertEquals(new ActivityId(localId, "welcome"),
                 local.getControlFlowRules().get(new ActivityId(localId, "welcome")).getControlFlowCase(null, "next").getTargetActivityId());

    // external is expected to show the default activity, required input, extra outcome, fragment
    // use, visibility and wildcard cancel rule checked below.
    TaskFlowDefinition external = flow("external");
    assertEquals("summary", external.getDefaultActivityId().getLocalActivityId());
    assertTrue(external.getInputParameters().get("customerId").isRequired());
    assertTrue(external.getTaskFlowOutcomes().containsKey("cancelled"));
    assertTrue(external.usePageFragments());
    assertEquals(VisibilityType.DISALLOWED, external.getVisibility().invokeURLAllowed());
    assertEquals("cancel", external.getControlFlowRules().get(new ActivityId(external.getTaskFlowId(), "*"))
                                   .getControlFlowCase(null, "cancel").getTargetActivityId().getLocalActivityId());
  }

  /**
   * The message must equal the formatted resource text for the key and arguments, and must not
   * contain the key's own string. This catches a message that was never resolved from the bundle.
   */
  private static void assertParsingFails(String xml, ExceptionKey key, Object... args) throws Exception {
    try {
      MetadataResourceXmlImpl.parse(document(xml), "/WEB-INF/bad.xml", true, false);
      fail("no ParsingException");
    }
    catch (ParsingException ex) {
      assertEquals(AdfcExceptionsArb.format(key, args), ex.getMessage());
      assertFalse(ex.getMessage().contains(key.toString()));
    }
  }

  @Test
  public void refusesInvalidDocuments() throws Exception {
    // Expected argument for the errors raised about flow a in bad.xml.
    TaskFlowId a = new TaskFlowId("/WEB-INF/bad.xml", "a");
    assertParsingFails("<faces-config/>", ExceptionKey.WRONG_ROOT_TAG, "faces-config", "/WEB-INF/bad.xml");
    // With no default-activity element the default activity is missing. With "x" named but only
    // view v declared, the named activity does not exist. With no activities at all, the parse
    // fails with NO_ACTIVITIES_SPECIFIED.
    assertParsingFails(doc("<task-flow-definition id='a'><view id='v'><page>/v</page></view></task-flow-definition>"),
                       ExceptionKey.CANNOT_FIND_DEFAULT_ACTIVITY, a);
    assertParsingFails(doc("<task-flow-definition id='a'><default-activity>x</default-activity>" +
                           "<view id='v'><page>/v</page></view></task-flow-definition>"),
                       ExceptionKey.DEFAULT_ACTIVITY_DOES_NOT_EXIST, "x", a);
    assertParsingFails(doc("<task-flow-definition id='a'><default-activity>x</default-activity></task-flow-definition>"),
                       ExceptionKey.NO_ACTIVITIES_SPECIFIED, a);
    // Flow a refers to template b and b refers back to a. The cycle is reported with a first and
    // then b.
    assertParsingFails(doc("<task-flow-definition id='a'><template-reference><id>b</id></template-reference>" +
                           "<default-activity>v</default-activity><view id='v'><page>/v</page></view></task-flow-definition>" +
                           "<task-flow-template id='b'><template-reference><id>a</id></template-reference></task-flow-template>"),
                       ExceptionKey.CYCLIC_TEMPLATE_REF, a, new TaskFlowId("/WEB-INF/bad.xml", "b"));
  }

  @Test
  public void warnsAboutDuplicatesAndUnknownElements() throws Exception {
    // Keeps only WARNING records. SimpleFormatter.formatMessage fills in the message parameters,
    // so a leftover "{" would show an unfilled placeholder.
    List<String> warnings = new ArrayList<>();
    Handler handler = new Handler() {
      @Override public void publish(LogRecord record) {
        if (record.getLevel() == Level.WARNING)
          warnings.add(new SimpleFormatter().formatMessage(record));
      }
      @Override public void flush() { }
      @Override public void close() { }
    };
    // The handler is attached to the parser's class logger and removed in finally, so it cannot
    // collect records from later tests.
    Logger logger = Logger.getLogger(MetadataResourceXmlImpl.class.getName());
    logger.addHandler(handler);
    try {
      // Declares view v twice and an unknown element bogus. Only one activity survives, and each
      // problem raises one warning.
      MetadataResourceXmlImpl r = MetadataResourceXmlImpl.parse(
        document(doc("<view id='v'><page>/a</page></view><view id='v'><page>/b</page></view><bogus/>")),
        "/WEB-INF/warn.xml", true, false);
      assertEquals(1, r.getAdfActivities().size());
    }
    finally {
      logger.removeHandler(handler);
    }
    assertEquals(2, warnings.size());
    for (String warning : warnings) {
      assertTrue(warning, warning.contains("/WEB-INF/warn.xml") && !warning.contains("{"));
    }
    // The warning about the unknown element comes before the one about the duplicate activity.
    assertTrue(warnings.get(0).contains("bogus"));
    assertTrue(warnings.get(1).contains("activity v"));
  }

  @Test
  public void emptyDocumentGivesEmptyResource() throws Exception {
    // A DOM document with no root element at all.
    Document empty = SecureParserFactory.newDocumentBuilder().newDocument();
    // Parsing the empty document gives a resource with no definitions and gives the document an
    // adfc-config root.
    MetadataResourceXmlImpl r = MetadataResourceXmlImpl.parse(empty, "/WEB-INF/empty.xml", false, false);
    assertTrue(r.getTaskFlowDefinitions().isEmpty());
    assertEquals("adfc-config", empty.getDocumentElement().getNodeName());
    // addActivity returns true. Parsing the same document again finds the view, so the activity
    // was written into the DOM.
    assertTrue(r.addActivity("first", "view", r.createView("/first.jspx", null, null)));
    assertEquals(1, MetadataResourceXmlImpl.parse(empty, "/WEB-INF/empty.xml", true, false).getAdfActivities().size());
    // A null document gives a null resource instead of an exception.
    assertNull(MetadataResourceXmlImpl.parse(null, "/WEB-INF/empty.xml", false, false));
  }
}
