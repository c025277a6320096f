package oracle.adf.controller.v2.lifecycle;

import java.util.EventObject;

import oracle.adf.controller.internal.debug.DebugHelper;
import oracle.adfinternal.controller.faces.lifecycle.JSFLifecycle;

/**
 * Tells a PagePhaseListener which phase of the page lifecycle begins or ends.
 */
public class PagePhaseEvent extends EventObject implements DebugHelper
{
  private static final long serialVersionUID = 1L;
  private final int mPhaseId;

  /**
   * @param source the lifecycle that raises the event
   * @param phaseId the phase, as a JSF PhaseId ordinal
   */
  public PagePhaseEvent(Object source, int phaseId)
  {
    super(source);
    mPhaseId = phaseId;
  }

  /**
   * @return the name of the phase, as JSFLifecycle.getPhaseName gives it
   */
  @Override
  public String getDebugValue()
  {
    return JSFLifecycle.getPhaseName(mPhaseId);
  }
}
