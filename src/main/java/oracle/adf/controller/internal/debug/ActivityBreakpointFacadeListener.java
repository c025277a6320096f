/*
 * Callback that receives an activity breakpoint event for a viewport.
 */
package oracle.adf.controller.internal.debug;

import java.util.EventListener;

public interface ActivityBreakpointFacadeListener extends EventListener
{
  void signalDebugger(ActivityBreakpointFacadeEvent activityBreakpointFacadeEvent);
}
