package oracle.adf.controller.internal;

import java.io.Serializable;

import oracle.adf.controller.metadata.ActivityId;

/**
 * One visit of a view port to a view. Each visit is a new instance, so a view
 * shown again after another one is a different instance.
 */
public final class ViewInstanceFwk implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final ActivityId mActivityId;
  private final String mViewId;

  /**
   * @param activityId the view activity, or null if no activity shows the view
   * @param viewId the id of the view
   */
  ViewInstanceFwk(ActivityId activityId, String viewId)
  {
    mActivityId = activityId;
    mViewId = viewId;
  }

  public ActivityId getActivityId()
  {
    return mActivityId;
  }

  public String getViewId()
  {
    return mViewId;
  }
}
