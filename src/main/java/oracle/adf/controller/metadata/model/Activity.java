package oracle.adf.controller.metadata.model;

import oracle.adf.controller.metadata.ActivityId;

/**
 * An activity of a task flow.
 */
public interface Activity {

  ActivityId getId();

  /**
   * @return the activity type, which is the name of its element, e.g. "view"
   */
  String getType();

  /**
   * @return the type specific metadata, e.g. a {@link View} for a view activity
   */
  Object getMetadataObject();
}
