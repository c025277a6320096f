package oracle.adf.controller.internal;

import oracle.adf.controller.metadata.ActivityId;

/**
 * A change of the view a view port shows.
 */
public class NavigationEvent
{
  private final ActivityId mPreviousViewActivityId;
  private final ActivityId mNewViewActivityId;

  /**
   * @param previousViewActivityId the view activity shown before, or null
   * @param newViewActivityId the view activity shown now, or null if there is
   *        no new view
   */
  public NavigationEvent(ActivityId previousViewActivityId,
                         ActivityId newViewActivityId)
  {
    mPreviousViewActivityId = previousViewActivityId;
    mNewViewActivityId = newViewActivityId;
  }

  public ActivityId getPreviousViewActivityId()
  {
    return mPreviousViewActivityId;
  }

  public ActivityId getNewViewActivityId()
  {
    return mNewViewActivityId;
  }
}
