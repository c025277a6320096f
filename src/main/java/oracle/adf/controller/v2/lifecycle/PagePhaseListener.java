package oracle.adf.controller.v2.lifecycle;

import java.util.EventListener;

/**
 * Told by the controller lifecycle when a phase of the page lifecycle begins
 * and ends.
 */
public interface PagePhaseListener extends EventListener
{
  /**
   * Called before the phase runs.
   * @param event names the phase
   */
  void beforePhase(PagePhaseEvent event);

  /**
   * Called after the phase has run.
   * @param event names the phase
   */
  void afterPhase(PagePhaseEvent event);
}
