/*
 * Static registry of activity breakpoint listeners, and the entry point that notifies them.
 * Listeners are kept in a copy-on-write list held by a TenantSafeStatic, which getListeners
 * creates lazily under the class lock. signalDebugger builds one event for a viewport id and
 * passes it to each registered listener. The phase-aware overload does this only when the given
 * phase matches the phase that AdfLifecycleBreakpointFacadeFwk records as current for this thread.
 */
package oracle.adf.controller.internal.debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.adf.controller.util.TenantSafeStatic;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;

public final class ActivityBreakpointFacadeFwk
{
  @CodeSharingSafe(value="MutableStaticField")
  private static volatile TenantSafeStatic<List<ActivityBreakpointFacadeListener>> mActivityBreakpointFacadeListeners;

  public static void addActivityBreakpointFacadeListener(ActivityBreakpointFacadeListener activityBreakpointFacadeListener)
  {
    getListeners().add(activityBreakpointFacadeListener);
  }

  public static void removeActivityBreakpointFacadeListener(ActivityBreakpointFacadeListener activityBreakpointFacadeListener)
  {
    getListeners().remove(activityBreakpointFacadeListener);
  }

  public static void signalDebugger(String viewPortId, String phaseName)
  {
    // phaseName must not be null. When no phase is recorded for the thread, getPhaseName returns
    // null and the comparison is false, so nothing is signalled.
    if (phaseName.equals(AdfLifecycleBreakpointFacadeFwk.getPhaseName()))
        signalDebugger(viewPortId);
  }

  public static void signalDebugger(String viewPortId)
  {
    ActivityBreakpointFacadeEvent activityBreakpointFacadeEvent =
      new ActivityBreakpointFacadeEvent(ActivityBreakpointFacadeFwk.class, viewPortId);
    // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
    // dispatch do not change this loop.
    for (ActivityBreakpointFacadeListener activityBreakpointFacadeListener : getListeners())
    {
      activityBreakpointFacadeListener.signalDebugger(activityBreakpointFacadeEvent);
    }
  }

  private static synchronized List<ActivityBreakpointFacadeListener> getListeners()
  {
    if (mActivityBreakpointFacadeListeners == null)
    {
      mActivityBreakpointFacadeListeners =
          new TenantSafeStatic<List<ActivityBreakpointFacadeListener>>(new CopyOnWriteArrayList<ActivityBreakpointFacadeListener>());
    }
    else
    {
      // The holder can exist while its value is null, so that case also gets a fresh empty list.
      if (mActivityBreakpointFacadeListeners.getValue() == null)
      {
        mActivityBreakpointFacadeListeners.setValue(new CopyOnWriteArrayList<ActivityBreakpointFacadeListener>());
      }
    }
    return mActivityBreakpointFacadeListeners.getValue();
  }
}
