/*
 * Stand-in for the framework's performance timer (oracle.adf.share.perf.Timer), which no registry
 * serves. It adds up, in nanoseconds, the time between each start and the stop that follows it.
 */
package oracle.adf.share.perf;

import java.util.Arrays;

public class Timer
{
  private final String mName;
  private final String[] mArgs;
  private long mStartedAt = -1;
  private long mElapsedNanos;

  /**
   * @param name the name of what is timed
   * @param args the arguments that tell this timing apart, or null
   */
  public Timer(String name, String[] args)
  {
    mName = name;
    mArgs = args;
  }

  /** Starts a measurement. */
  public void start()
  {
    mStartedAt = System.nanoTime();
  }

  /** Ends the running measurement and adds its time. */
  public void stop()
  {
    if (mStartedAt >= 0)
    {
      mElapsedNanos += System.nanoTime() - mStartedAt;
      mStartedAt = -1;
    }
  }

  /** Drops a measurement that was started but not stopped. */
  public void cleanup()
  {
    mStartedAt = -1;
  }

  /**
   * @return the time measured by all stopped measurements, in nanoseconds
   */
  public long getElapsedNanos()
  {
    return mElapsedNanos;
  }

  @Override
  public String toString()
  {
    return mName + (mArgs == null ? "" : Arrays.toString(mArgs)) + ": " +
           mElapsedNanos + " ns";
  }
}
