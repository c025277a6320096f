package oracle.adf.controller.internal;

import java.io.Serializable;

/**
 * Told when the view of the view port it listens to changes. Listeners are
 * kept with their view port in the session, so they are serializable.
 */
public interface NavigationListener extends Serializable
{
  /**
   * @param event the view before and after the change
   */
  void notify(NavigationEvent event);
}
