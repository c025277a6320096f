/*
 * Adds a redirect flag, a bookmark and a train stop to the public view activity metadata; MView
 * extends it with setters.
 */
package oracle.adf.controller.internal.metadata;

import java.util.List;

/**
 * The metadata of a view activity.
 */
public interface View extends oracle.adf.controller.metadata.model.View, UIInfo {

  boolean isRedirect();

  @Override
  List<? extends PageParameter> getInputPageParameters();

  Bookmark getBookmark();

  TrainStop getTrainStop();
}
