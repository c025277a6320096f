/*
 * Tests editing parsed task flow metadata through its mutable interfaces: creating, adding,
 * changing and removing flows, activities, control flow rules and cases, page parameters,
 * bookmarks and train stops. Edits write into the shared DOM document, and each check parses that
 * document again, so it sees only what the edits stored there. A refused edit returns false or
 * null and logs a SEVERE message, which a handler on the root logger collects so tests can check
 * the text.
 */
package oracle.adf.controller.internal.metadata.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.View;
import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MTrainStop;
import oracle.adf.controller.internal.metadata.update.MView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class MetadataEditingTest {

  /**
   * Document name, which is also part of the task flow ids looked up after parsing again.
   */
  private static final String NAME = "/WEB-INF/edit.xml";

  private Document mDocument;
  private MetadataResourceXmlImpl mResource;
  private final List<String> mSevere = new ArrayList<>();
  /**
   * Keeps only SEVERE records, formatted so their parameters are filled into the message.
   */
  private final Handler mHandler = new Handler() {
    @Override public void publish(LogRecord record) {
      if (record.getLevel() == Level.SEVERE)
        mSevere.add(new SimpleFormatter().formatMessage(record));
    }
    @Override public void flush() { }
    @Override public void close() { }
  };

  @Before
  public void setUp() throws Exception {
    // The document holds an unbounded view home with a rule whose self case leads back to home,
    // and a bounded flow named flow with a train and view a as its default activity.
    mDocument = MetadataParsingTest.document(MetadataParsingTest.doc(
      "<view id='home'><page>/home.jspx</page></view>" +
      "<control-flow-rule><from-activity-id>home</from-activity-id>" +
      "<control-flow-case><from-outcome>self</from-outcome><to-activity-id>home</to-activity-id></control-flow-case>" +
      "</control-flow-rule>" +
      "<task-flow-definition id='flow'><default-activity>a</default-activity><train/>" +
      "<view id='a'><page>/a.jsff</page></view></task-flow-definition>"));
    mResource = reparse();
    // The handler sits on the root logger, so it also gets records passed up from child loggers;
    // tearDown removes it again.
    Logger.getLogger("").addHandler(mHandler);
  }

  @After
  public void tearDown() {
    Logger.getLogger("").removeHandler(mHandler);
  }

  /**
   * Parses mDocument afresh, so results reflect only what the edits wrote into the DOM.
   */
  private MetadataResourceXmlImpl reparse() {
    return MetadataResourceXmlImpl.parse(mDocument, NAME, true, false);
  }

  /** Asserts that the last SEVERE message is a readable text, not a key. */
  private void assertRefusedWith(String text) {
    // With no SEVERE record logged, get throws IndexOutOfBoundsException.
    String last = mSevere.get(mSevere.size() - 1);
    // The message is also the assertion text, showing what was logged when the check fails.
    assertTrue(last, last.contains(text) && !last.contains("DTRT_"));
  }

  @Test
  public void createsAndAddsTaskFlowDefinition() {
    MTaskFlowDefinition def = mResource.createTaskFlowDefinition("added");
    // The true argument makes the view a redirect, as the parsed view confirms below.
    MView view = def.createView("/added.jsff", true, null, null);
    assertTrue(def.addActivity("start", "view", view));
    assertTrue(def.setDefaultActivityId("start"));
    assertTrue(def.setUsePageFragments(true));
    assertTrue(mResource.addTaskFlowDefinition(def));

    TaskFlowDefinition parsed = reparse().getTaskFlowDefinitions().get(new TaskFlowId(NAME, "added"));
    assertEquals("start", parsed.getDefaultActivityId().getLocalActivityId());
    assertTrue(parsed.usePageFragments());
    View start = (View) parsed.getActivities().get(parsed.getDefaultActivityId()).getMetadataObject();
    assertTrue(start.isRedirect());
    // An id already in the document gives null instead of a second definition.
    assertNull(mResource.createTaskFlowDefinition("flow"));
  }

  @Test
  public void createsUnboundedViewWithBookmarkAndParameters() {
    MBookmark bookmark = mResource.createBookmark(
      List.of(mResource.createUrlParameter("id", "#{pageFlowScope.id}", null)), "#{bean.load}");
    MPageParameter param = mResource.createInputPageParameter("#{param.x}", "#{requestScope.x}");
    MView view = mResource.createView("/new.jspx", bookmark, List.of(param));
    assertTrue(mResource.addActivity("created", "view", view));

    // Unbounded activities have a null task flow id in their ActivityId.
    View parsed = (View) reparse().getAdfActivities().get(new ActivityId(null, "created")).getMetadataObject();
    assertEquals("/new.jspx", parsed.getPageName());
    assertEquals("#{bean.load}", parsed.getBookmark().getMethod());
    assertEquals("#{pageFlowScope.id}", parsed.getBookmark().getUrlParameters().get("id").getValueExpression());
    assertEquals("#{requestScope.x}", parsed.getInputPageParameters().get(0).getToValue());
  }

  @Test
  public void editsRulesAndCases() {
    MControlFlowCase toHome = mResource.createControlFlowCase("back", null, "home");
    // home already has a rule, so a second one is refused and logged, and the case goes into the
    // existing rule instead.
    assertNull(mResource.createControlFlowRule("home", List.of(toHome)));
    assertRefusedWith("home");
    MControlFlowRule rule = mResource.getMutableControlFlowRule("home");
    assertTrue(rule.addControlFlowCase(toHome));
    assertEquals("home", reparse().getAdfControlFlowRules().get(new ActivityId(null, "home"))
                                  .getControlFlowCase(null, "back").getTargetActivityId().getLocalActivityId());
    rule = reparse().getMutableControlFlowRule("home");
    // The reparsed rule already has a case for back, so a duplicate is refused.
    assertFalse(rule.addControlFlowCase(mResource.createControlFlowCase("back", null, "home")));
    assertRefusedWith("back");

    assertTrue(rule.removeControlFlowCase(rule.getMutableControlFlowCase(null, "self")));
    assertNull(reparse().getAdfControlFlowRules().get(new ActivityId(null, "home")).getControlFlowCase(null, "self"));
    // After its self case and then the rule itself are removed, no control flow rules remain.
    assertTrue(mResource.removeControlFlowRule(rule));
    assertTrue(reparse().getAdfControlFlowRules().isEmpty());
    // A case leading to an activity that does not exist is not created.
    assertNull(mResource.createControlFlowCase("x", null, "missing"));
  }

  @Test
  public void editsViewsOfBoundedFlow() {
    MTaskFlowDefinition def = mResource.getMutableTaskFlowDefinition("flow");
    MView a = def.getMutableView("a");
    MTrainStop stop = def.createTrainStop(null, "false", null, null, null, "First", null, null);
    MView before = def.createView("/before.jsff", false, null, stop);
    // before and after are inserted around a, so the reparsed order is before, a, after.
    assertTrue(def.addActivityBefore("before", "view", before, a));
    assertTrue(def.addActivityAfter("after", "view", def.createView("/after.jsff", false, null, null), a));
    assertTrue(a.setPageName("/renamed.jsff"));
    assertTrue(a.setRedirect(true));
    assertTrue(def.validate());

    TaskFlowDefinition parsed = reparse().getTaskFlowDefinitions().get(new TaskFlowId(NAME, "flow"));
    List<String> ids = new ArrayList<>();
    parsed.getActivities().keySet().forEach(id -> ids.add(id.getLocalActivityId()));
    assertEquals(List.of("before", "a", "after"), ids);
    View renamed = (View) parsed.getActivities().get(new ActivityId(parsed.getTaskFlowId(), "a")).getMetadataObject();
    assertEquals("/renamed.jsff", renamed.getPageName());
    assertTrue(renamed.isRedirect());
    View first = (View) parsed.getActivities().get(new ActivityId(parsed.getTaskFlowId(), "before")).getMetadataObject();
    assertEquals("First", first.getTrainStop().getDisplayName());

    // A fresh mutable definition from a new parse, so its elements are the ones now in the
    // document.
    MTaskFlowDefinition reread = reparse().getMutableTaskFlowDefinition("flow");
    MView beforeView = reread.getMutableView("before");
    assertTrue(beforeView.removeTrainStop(beforeView.getMutableTrainStop()));
    assertTrue(reread.removeActivity("after", reread.getMutableView("after")));
    assertTrue(reread.setTrain(false));
    parsed = reparse().getTaskFlowDefinitions().get(new TaskFlowId(NAME, "flow"));
    // Removing the train stop, the after view and the train leaves two activities and no train.
    assertEquals(2, parsed.getActivities().size());
    assertFalse(parsed.isTrain());
  }

  @Test
  public void editsPageParametersAndBookmarks() {
    MView home = mResource.getMutableView("home");
    // The cast gives access to setFromValue and setToValue, used once the parameter is in the
    // view.
    PageParameterXmlImpl param = (PageParameterXmlImpl) mResource.createInputPageParameter("#{x}", "#{y}");
    assertTrue(home.addInputPageParameter(param));
    assertTrue(param.setFromValue("#{a}") && param.setToValue("#{b}"));
    assertEquals("#{a}", param.getFromValue());
    assertEquals("#{b}", param.getToValue());
    MBookmark bookmark = mResource.createBookmark(null, "#{bean.load}");
    assertTrue(home.addBookmark(bookmark));
    MView reread = reparse().getMutableView("home");
    assertNotNull(reread.getMutableBookmark());
    // The parameter is found by its new from and to values, showing that the setters changed the
    // document.
    assertTrue(reread.removeInputPageParameter(reread.getMutableInputPageParameter("#{a}", "#{b}")));
    assertTrue(reread.removeBookmark(reread.getMutableBookmark()));
    View parsed = (View) reparse().getAdfActivities().get(new ActivityId(null, "home")).getMetadataObject();
    assertTrue(parsed.getInputPageParameters().isEmpty());
    assertNull(parsed.getBookmark());
  }

  @Test
  public void refusesInvalidEdits() {
    MTaskFlowDefinition def = mResource.getMutableTaskFlowDefinition("flow");
    // A blank id is refused and logged instead of being looked up.
    assertNull(mResource.getMutableTaskFlowDefinition(" "));
    assertRefusedWith("task flow id");
    // A view passed with the type router is refused.
    assertFalse(def.addActivity("r", "router", def.createView("/r.jsff", false, null, null)));
    assertRefusedWith("router");
    // a already exists in the flow, so adding another activity under that id fails.
    assertFalse(def.addActivity("a", "view", def.createView("/dup.jsff", false, null, null)));
    assertRefusedWith("a");
    // A train stop with every field null.
    MTrainStop stop = def.createTrainStop(null, null, null, null, null, null, null, null);
    // A view with a train stop is refused in the unbounded part of the document, and so is
    // creating one in a freshly created flow.
    assertFalse(mResource.addActivity("t", "view", def.createView("/t.jspx", false, null, stop)));
    assertRefusedWith("train");
    assertNull(mResource.createTaskFlowDefinition("plain").createView("/p.jsff", false, null, stop));
    assertRefusedWith("train");
    // setTrain(true) is refused and logged for flow, which already has a train element.
    assertFalse(def.setTrain(true));
    assertRefusedWith("train");
  }
}
