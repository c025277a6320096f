package oracle.adf.controller.internal;

import java.io.Serializable;

/**
 * An outcome that a region raises for the page that contains it, or for the
 * top-level page.
 */
public class ParentActionEvent implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String mOutcome;
  private final boolean mRootOutcome;

  /**
   * @param outcome the outcome
   * @param rootOutcome true if the outcome is meant for the top-level page
   */
  public ParentActionEvent(String outcome, boolean rootOutcome)
  {
    mOutcome = outcome;
    mRootOutcome = rootOutcome;
  }

  public String getOutcome()
  {
    return mOutcome;
  }

  /**
   * @return true if the outcome is meant for the top-level page, false if for
   *         the page that directly contains the region
   */
  public boolean isRootOutcome()
  {
    return mRootOutcome;
  }
}
