/*
 * Event object passed to activity breakpoint listeners, carrying the id of the viewport being
 * signalled along with the event source.
 */
package oracle.adf.controller.internal.debug;

import java.util.EventObject;

public class ActivityBreakpointFacadeEvent extends EventObject
{
  private static final long serialVersionUID = 1L;
  private String mViewPortId;

  ActivityBreakpointFacadeEvent(Object source, final String viewPortId)
  {
    super(source);
    mViewPortId = viewPortId;
  }

  public String getViewPortId()
  {
    return mViewPortId;
  }
}
