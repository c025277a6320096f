/*
 * Tracks, per thread, which page lifecycle phase is running, so that debug code can ask for it.
 * Building an instance registers a PagePhaseListener with the ADF lifecycle. Before each phase,
 * the listener pushes the phase's debug value onto a stack keyed by thread id. After each phase it
 * pops the value, dropping the map entry when the last name leaves. getPhaseName reads the top of
 * the current thread's stack, which ActivityBreakpointFacadeFwk compares against before signalling
 * listeners.
 */
package oracle.adf.controller.internal.debug;

import java.util.Collections;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import oracle.adf.controller.util.TenantSafeStatic;
import oracle.adf.controller.v2.lifecycle.PagePhaseEvent;
import oracle.adf.controller.v2.lifecycle.PagePhaseListener;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.lifecycle.ADFLifecycleImpl;
import oracle.adfinternal.controller.util.LogUtils;

public final class AdfLifecycleBreakpointFacadeFwk
{
  private static final ADFLogger LOG = LogUtils.createADFLogger(AdfLifecycleBreakpointFacadeFwk.class);

  public AdfLifecycleBreakpointFacadeFwk()
  {
    if (LOG.isFinest())
      LOG.finest("ADFc: Initialize lifecycle breakpoints.");
    // Registration happens on every construction, and each instance adds its own listener to the
    // lifecycle.
    initialize();
  }

  @CodeSharingSafe("MutableStaticField")
  private static final String PAGE_PHASE_LISTENER_ID = AdfLifecycleBreakpointFacadeFwk.class.getName();
  @CodeSharingSafe("MutableStaticField")
  private static final Set<String> PAGE_PHASE_LISTENER_BEFORE_IDS = Collections.singleton("any_public_listener");
  private static final Set<String> PAGE_PHASE_LISTENER_AFTER_IDS = null;

  private static final String BEFORE_PHASE = "BEFORE_PHASE";
  private static final String AFTER_PHASE = "AFTER_PHASE";

  private void initialize()
  {
    ADFLifecycleImpl.getInstanceImpl().addPagePhaseListener(new PagePhaseListener() {
        @Override
        public void beforePhase(PagePhaseEvent pagePhaseEvent)
        {
          // The name is pushed before the boundary is marked. On the after side it is popped only
          // once the marks are done, so getPhaseName returns this phase throughout its own
          // handling.
          final String phaseName = pagePhaseEvent.getDebugValue();
          putPhaseName(phaseName);
          markPhaseBoundary(phaseName, BEFORE_PHASE);
        }

        @Override
        public void afterPhase(PagePhaseEvent pagePhaseEvent)
        {
          final String phaseName = pagePhaseEvent.getDebugValue();
          markPhaseBoundary(phaseName, AFTER_PHASE);
          markAfterPhase(phaseName);
          removePhaseName();
        }
      }, PAGE_PHASE_LISTENER_ID, PAGE_PHASE_LISTENER_BEFORE_IDS, PAGE_PHASE_LISTENER_AFTER_IDS);
  }
  
  private static void putPhaseName(final String phaseName)
  {
    final long requestId = getRequestId();
    final ConcurrentMap<Long, Stack<String>> phaseNamesByRequest = getPhaseNamesMap();
    
    // The get-then-put is not atomic, but the key is the calling thread's id, so only that thread
    // creates or changes its own entry.
    Stack<String> phaseNameStack = phaseNamesByRequest.get(requestId);
    if (phaseNameStack == null)
    {
      phaseNameStack = new Stack<String>();
      phaseNamesByRequest.put(requestId, phaseNameStack);
    }
    
    phaseNameStack.push(phaseName);
  }

  private static void removePhaseName()
  {
    final long requestId = getRequestId();
    final ConcurrentMap<Long, Stack<String>> phaseNamesByRequest = getPhaseNamesMap();
    
    final Stack<String> phaseNameStack = phaseNamesByRequest.get(requestId);
    if (phaseNameStack != null)
    {
      // When a single name remains, the whole entry is removed instead of popped, so a thread with
      // no running phase leaves no empty stack in the map. For example, a stack [A, B] pops to
      // [A], and the next call removes the entry.
      if (phaseNameStack.size() <= 1)
      {
        phaseNamesByRequest.remove(requestId);
      }
      else
      {
        phaseNameStack.pop();
      }
    }
  }

  static String getPhaseName()
  {  
    final long requestId = getRequestId();
    final ConcurrentMap<Long, Stack<String>> phaseNamesByRequest = getPhaseNamesMap();
    
    final Stack<String> phaseNameStack = phaseNamesByRequest.get(requestId);
    if (phaseNameStack != null)
    {
      // Returns the innermost phase still running on this thread, or null when none is recorded.
      return phaseNameStack.peek();
    }

    return null;
  }

  private static ConcurrentMap<Long, Stack<String>> getPhaseNamesMap()
  {
    // The holder's value can be null, in which case a new map is created and stored back.
    ConcurrentMap<Long, Stack<String>> map = sPhaseNamesByRequest.getValue();
    if (map == null)
    {
      map = new ConcurrentHashMap<Long, Stack<String>>();
      sPhaseNamesByRequest.setValue(map);
    }

    return map;
  }

  /**
   * Obtain an "ID" for "the current request", that we use internally to
   * distinguish one request from another to break up page execution into
   * phases. Note that this assumes every request is handled by a single
   * thread!
   */
  private static long getRequestId()
  {
    // Thread ids can be reused after a thread ends. Because the entry is removed when a thread's
    // last phase ends, a reused id starts with no stale names as long as each beforePhase has a
    // matching afterPhase.
    return Thread.currentThread().getId();
  }


  private static void markPhaseBoundary(String phaseName, String phaseBoundaryName)
  {
  }

  private static void markAfterPhase(String phaseName)
  {
  }

  /**
   * Static fields are initialized in textual order, and this one is read only from methods called
   * after class initialization, so declaring it last does not leave it null when used.
   */
  @CodeSharingSafe("MutableStaticField")
  private static final TenantSafeStatic<ConcurrentMap<Long, Stack<String>>> sPhaseNamesByRequest =
    new TenantSafeStatic<ConcurrentMap<Long, Stack<String>>>(new ConcurrentHashMap<Long, Stack<String>>());
}
