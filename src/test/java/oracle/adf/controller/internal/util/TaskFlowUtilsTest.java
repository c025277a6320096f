/*
 * Tests that TaskFlowUtils.validateInputParams fails a call lacking the "region" input of the
 * "orders" task flow, logging it, and passes one that has it. Before each test a handler joins the
 * TaskFlowUtils logger and collects its records, so each test can count and read what was logged;
 * it is removed after each test.
 */
package oracle.adf.controller.internal.util;

import static org.junit.Assert.*;

import java.util.*;
import java.util.logging.*;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.MetadataService;
import oracle.adf.controller.metadata.model.TaskFlowDefinition;

import org.junit.*;

public class TaskFlowUtilsTest {
  private final Logger mLogger = Logger.getLogger(TaskFlowUtils.class.getName());
  private final List<LogRecord> mRecords = new ArrayList<LogRecord>();
  private final Handler mHandler = new Handler() {
    @Override public void publish(LogRecord r) { mRecords.add(r); }
    @Override public void flush() { }
    @Override public void close() { }
  };
  /**
   * Looked up fresh for each test instance; the tests rely on "region" being required and "limit"
   * not.
   */
  private final TaskFlowDefinition mOrders = MetadataService.getInstance()
    .getTaskFlowDefinition(new TaskFlowId("/WEB-INF/flows.xml", "orders"));

  @Before
  public void setUp() { mLogger.addHandler(mHandler); }

  @After
  public void tearDown() { mLogger.removeHandler(mHandler); }

  @Test
  public void missingRequiredParameterIsLoggedAndFails() {
    assertFalse(TaskFlowUtils.validateInputParams(Collections.singletonMap("limit", 5), mOrders));
    assertEquals(1, mRecords.size());
    assertEquals(Level.SEVERE, mRecords.get(0).getLevel());
    // formatMessage fills the record's parameters into its text, so the check sees the message as
    // written to the log.
    String text = new SimpleFormatter().formatMessage(mRecords.get(0));
    assertTrue(text, text.contains(" region ") && text.contains("/WEB-INF/flows.xml#orders")
                     && !text.contains("MISSING_REQUIRED_PARAMETER"));
  }

  @Test
  public void allRequiredPresentPassesWithoutOptional() {
    assertTrue(TaskFlowUtils.validateInputParams(Collections.singletonMap("region", "EU"), mOrders));
    assertTrue(mRecords.isEmpty());
  }

  @Test
  public void nullMapMissesEveryRequiredParameter() {
    // A null map is handled without throwing; it fails and yields exactly one record.
    assertFalse(TaskFlowUtils.validateInputParams(null, mOrders));
    assertEquals(1, mRecords.size());
  }
}
