/*
 * Stand-in for the framework's state metric (oracle.adf.share.perf.StateTracker), which no registry
 * serves. It keeps the last state it was given and counts the updates.
 */
package oracle.adf.share.perf;

import java.util.Arrays;

public class StateTracker
{
  private final String mName;
  private final String[] mArgs;
  private String mState;
  private int mUpdates;

  /**
   * @param name the name of what is tracked
   * @param args the arguments that tell this tracker apart, or null
   */
  public StateTracker(String name, String[] args)
  {
    mName = name;
    mArgs = args;
  }

  /**
   * Records a new state.
   * @param state the state
   */
  public void update(String state)
  {
    mState = state;
    mUpdates++;
  }

  /**
   * @return the last state recorded, or null
   */
  public String getState()
  {
    return mState;
  }

  @Override
  public String toString()
  {
    return mName + (mArgs == null ? "" : Arrays.toString(mArgs)) + ": " +
           mState + " (" + mUpdates + " updates)";
  }
}
