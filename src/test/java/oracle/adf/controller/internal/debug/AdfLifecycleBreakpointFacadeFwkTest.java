/*
 * Tests that debugger signals reach activity breakpoint listeners only while the named JSF phase
 * is current on the signalling thread. The ADF faces phase listener makes a phase current in
 * beforePhase and ends it in afterPhase, and signalDebugger hands its first argument to the
 * listener as the view port id only during that span. Page phase listeners added to the ADF
 * lifecycle signal from their own before and after callbacks, showing that the phase is already
 * current before them and still current after them.
 */
package oracle.adf.controller.internal.debug;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.faces.context.FacesContext;
import javax.faces.event.*;
import javax.faces.lifecycle.Lifecycle;

import oracle.adf.controller.v2.lifecycle.*;
import oracle.adfinternal.controller.faces.lifecycle.JSFLifecycle;
import oracle.adfinternal.controller.lifecycle.ADFLifecycleImpl;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.junit.*;

public class AdfLifecycleBreakpointFacadeFwkTest {
  private final List<String> mSignalled = new CopyOnWriteArrayList<String>();
  /**
   * Records the view port id of each signal that gets through.
   */
  private final ActivityBreakpointFacadeListener mListener = e -> mSignalled.add(e.getViewPortId());
  private final PhaseListener mJsf = new ADFLifecycleImpl.FacesPhaseListener();
  /**
   * A lifecycle with empty methods, needed only as the source of each PhaseEvent.
   */
  private final Lifecycle mLifecycle = new Lifecycle() {
    public void addPhaseListener(PhaseListener l) { }
    public void execute(FacesContext c) { }
    public PhaseListener[] getPhaseListeners() { return new PhaseListener[0]; }
    public void removePhaseListener(PhaseListener l) { }
    public void render(FacesContext c) { }
  };
  private MockFacesContext mContext;

  @Before
  public void setUp() {
    mContext = new MockFacesContext();
    // Only the constructor's effect is needed, so the instance is not kept.
    new AdfLifecycleBreakpointFacadeFwk();
    ActivityBreakpointFacadeFwk.addActivityBreakpointFacadeListener(mListener);
  }

  @After
  public void tearDown() {
    ActivityBreakpointFacadeFwk.removeActivityBreakpointFacadeListener(mListener);
    addPublicListener(false); // replaces the one a test added under that id
    mContext.release();
    MockFacesContext.setCurrentInstance(null);
  }

  /**
   * Phase names come from the lifecycle's own naming by ordinal, so a signal names the same phase
   * the listener tracks.
   */
  private static String name(PhaseId id) { return JSFLifecycle.getPhaseName(id.getOrdinal()); }

  private PhaseEvent event(PhaseId id) { return new PhaseEvent(mContext, id, mLifecycle); }

  /**
   * Registers a page phase listener under a fixed id; with signal false its callbacks do nothing.
   */
  private static void addPublicListener(boolean signal) {
    ADFLifecycleImpl.getInstanceImpl().addPagePhaseListener(new PagePhaseListener() {
      public void beforePhase(PagePhaseEvent e) {
        if (signal) ActivityBreakpointFacadeFwk.signalDebugger("before", e.getDebugValue());
      }
      public void afterPhase(PagePhaseEvent e) {
        if (signal) ActivityBreakpointFacadeFwk.signalDebugger("after", e.getDebugValue());
      }
    }, "any_public_listener", null, null);
  }

  @Test
  public void signalReachesListenersOnlyWhileThatPhaseIsCurrent() {
    // Of four signals only the one sent between beforePhase and afterPhase and naming the current
    // phase gets through.
    ActivityBreakpointFacadeFwk.signalDebugger("none", name(PhaseId.RENDER_RESPONSE));
    mJsf.beforePhase(event(PhaseId.RENDER_RESPONSE));
    ActivityBreakpointFacadeFwk.signalDebugger("during", name(PhaseId.RENDER_RESPONSE));
    ActivityBreakpointFacadeFwk.signalDebugger("other", name(PhaseId.RESTORE_VIEW));
    mJsf.afterPhase(event(PhaseId.RENDER_RESPONSE));
    ActivityBreakpointFacadeFwk.signalDebugger("after", name(PhaseId.RENDER_RESPONSE));
    assertEquals(Arrays.asList("during"), mSignalled);
  }

  @Test
  public void phaseIsCurrentOnlyOnTheThreadRunningIt() throws Exception {
    mJsf.beforePhase(event(PhaseId.INVOKE_APPLICATION));
    // The signal comes from another thread while the phase is current only on this one, so it is
    // dropped.
    Thread other = new Thread(() -> ActivityBreakpointFacadeFwk.signalDebugger(
      "other thread", name(PhaseId.INVOKE_APPLICATION)));
    other.start();
    other.join();
    mJsf.afterPhase(event(PhaseId.INVOKE_APPLICATION));
    assertTrue(mSignalled.isEmpty());
  }

  @Test
  public void publicListenersSeeThePhaseCurrentBeforeAndAfter() {
    addPublicListener(true);
    mJsf.beforePhase(event(PhaseId.RESTORE_VIEW));
    mJsf.afterPhase(event(PhaseId.RESTORE_VIEW));
    new AdfLifecycleBreakpointFacadeFwk(); // a debugger created later still goes first
    mJsf.beforePhase(event(PhaseId.RESTORE_VIEW));
    mJsf.afterPhase(event(PhaseId.RESTORE_VIEW));
    // Each round gives one before and one after signal, so the phase was current around the public
    // listener both times.
    assertEquals(Arrays.asList("before", "after", "before", "after"), mSignalled);
  }
}
