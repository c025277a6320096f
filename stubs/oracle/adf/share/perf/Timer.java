/*
 * Stand-in for the framework's performance timer (oracle.adf.share.perf.Timer), which no registry
 * serves. Nothing here reads a measured time, so it measures nothing.
 */
package oracle.adf.share.perf;

public class Timer
{
  /**
   * @param name the name of what is timed
   * @param args the arguments that tell this timing apart, or null
   */
  public Timer(String name, String[] args)
  {
  }

  /** Starts a measurement. */
  public void start()
  {
  }

  /** Ends the running measurement. */
  public void stop()
  {
  }

  /** Drops a measurement that was started but not stopped. */
  public void cleanup()
  {
  }
}
