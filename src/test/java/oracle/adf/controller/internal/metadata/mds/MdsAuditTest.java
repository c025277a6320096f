/*
 * Tests that MDS-backed metadata edits raise custom audit events on the session's ADF audit
 * support, and only for operations switched on as auditable. Each test sets a fresh MDSSession as
 * the base session of the current ADF context, parses a document into a resource wrapped with the
 * metadata object mMO, edits it, then compares the raised events and their targets.
 */
package oracle.adf.controller.internal.metadata.mds;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.List;

import oracle.adf.controller.internal.metadata.update.MView;
import oracle.adf.controller.internal.metadata.xml.*;
import oracle.adf.share.ADFContext;
import oracle.adfinternal.controller.util.SecureParserFactory;
import oracle.mds.audit.MDSSessionAuditSupport;
import oracle.mds.audit.event.MDSCustomAuditEvent;
import oracle.mds.core.*;

import org.junit.*;

public class MdsAuditTest {
  /**
   * Operation text expected on every addActivity event.
   */
  private static final String ADD_ACTIVITY = "Insert a new activity into a flow";
  private final MetadataObject mMO = new MetadataObject("doc");
  private MDSSessionAuditSupport mAudit;

  @Before
  public void setUp() {
    MDSSession session = new MDSSession();
    ADFContext.getCurrent().setBaseMDSSession(session);
    mAudit = session.getAuditSupport("ADF");
  }

  @After
  public void tearDown() { ADFContext.setCurrent(null); }

  // a private copy, so the edits don't reach the documents MetadataService caches
  private static MetadataResourceXmlImpl parse(String name) throws Exception {
    // Try-with-resources closes the stream once the document is parsed.
    try (InputStream in = MdsAuditTest.class.getResourceAsStream(name)) {
      return MetadataResourceXmlImpl.parse(
        SecureParserFactory.newDocumentBuilder().parse(in), name, true, false);
    }
  }

  private MdsMetadataResource unbounded() throws Exception {
    return new MdsMetadataResource(parse("/WEB-INF/adfc-config.xml"), mMO);
  }

  /**
   * Checks that exactly one event was raised per name, in order, each with the given type,
   * operation and object type and targeting mMO.
   */
  private void assertEvents(String type, String operation, String objectType, String... names) {
    List<MDSCustomAuditEvent> events = mAudit.getRaisedEvents();
    assertEquals(names.length, events.size());
    for (int i = 0; i < names.length; i++) {
      MDSCustomAuditEvent e = events.get(i);
      assertEquals(type, e.getEventType());
      assertEquals(operation, e.getOperation());
      assertEquals(objectType, e.getObjectType());
      assertEquals(names[i], e.getObjectName());
      // Targets are compared by identity, so an event must point at the very metadata object the
      // resource was built with.
      assertSame(mMO, mAudit.getRaisedEventTargets().get(i));
    }
  }

  @Test
  public void auditedAddActivityRaisesEvent() throws Exception {
    // Auditing is switched on by event name, and this event is enabled before the edit.
    mAudit.setAuditable("addActivity", true);
    MdsMetadataResource resource = unbounded();
    assertTrue(resource.addActivity("added", "view", resource.createView("/added.jspx", null, null)));
    assertEvents("addActivity", ADD_ACTIVITY, "ADFc Activity", "added");
  }

  @Test
  public void noEventWhileAuditingIsOffForThatEvent() throws Exception {
    MdsMetadataResource resource = unbounded();
    assertTrue(resource.addActivity("one", "view", resource.createView("/one.jspx", null, null)));
    // Only setPageName is enabled, so neither activity add, before or after this switch, raises an
    // event.
    mAudit.setAuditable("setPageName", true);
    assertTrue(resource.addActivity("two", "view", resource.createView("/two.jspx", null, null)));
    assertEvents("addActivity", ADD_ACTIVITY, "ADFc Activity");
  }

  @Test
  public void auditedAddTaskFlowDefinitionRaisesEvent() throws Exception {
    mAudit.setAuditable("addTaskFlowDefinition", true);
    MdsMetadataResource resource = unbounded();
    assertTrue(resource.addTaskFlowDefinition(resource.createTaskFlowDefinition("fresh")));
    assertEvents("addTaskFlowDefinition", "Add a task flow definition", "ADFc Task Flow", "fresh");
  }

  @Test
  public void taskFlowDefinitionRaisesEventForEveryWayOfAdding() throws Exception {
    mAudit.setAuditable("addActivity", true);
    // Wraps the orders flow of a private copy of flows.xml together with the same metadata object.
    MdsTaskFlowDefinition flow = new MdsTaskFlowDefinition((TaskFlowDefinitionXmlImpl)
      parse("/WEB-INF/flows.xml").getMutableTaskFlowDefinition("orders"), mMO);
    assertEquals("CONFIDENTIAL", flow.getSecurity().getTransportGuarantee());
    MView first = flow.createView("/first.jsff", false, null, null);
    // addActivity, addActivityBefore and addActivityAfter each raise an event named by the new
    // activity's id, in call order.
    assertTrue(flow.addActivity("first", "view", first));
    assertTrue(flow.addActivityBefore("before", "view",
      flow.createView("/before.jsff", false, null, null), first));
    assertTrue(flow.addActivityAfter("after", "view",
      flow.createView("/after.jsff", false, null, null), first));
    assertEvents("addActivity", ADD_ACTIVITY, "ADFc Activity", "first", "before", "after");
  }

  @Test
  public void auditedSetPageNameOfMutableViewRaisesEvent() throws Exception {
    mAudit.setAuditable("setPageName", true);
    MdsView view = unbounded().getMutableView("home");
    assertTrue(view.setPageName("/start.jspx"));
    // The event names the new page, not the activity id home.
    assertEvents("setPageName", "Set the page", "ADFc View Activity", "/start.jspx");
  }
}
