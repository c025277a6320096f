/*
 * Stand-in for the framework's state metric (oracle.adf.share.perf.StateTracker), which no registry
 * serves. Nothing here reads a tracked state, so it keeps none.
 */
package oracle.adf.share.perf;

public class StateTracker
{
  /**
   * @param name the name of what is tracked
   * @param args the arguments that tell this tracker apart, or null
   */
  public StateTracker(String name, String[] args)
  {
  }

  /**
   * Records a new state.
   * @param state the state
   */
  public void update(String state)
  {
  }
}
