/*
 * Editable view activity. The page name and redirect flag are set directly, while the bookmark,
 * input page parameters and train stop are each fetched for editing, added or removed as separate
 * objects.
 */
package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.View;

/**
 * An editable {@link View}.
 */
public interface MView extends View, MActivityMetadata {

  boolean setPageName(String page);

  boolean setRedirect(boolean redirect);

  MBookmark getMutableBookmark();

  boolean addBookmark(MBookmark bookmark);

  boolean removeBookmark(MBookmark bookmark);

  MPageParameter getMutableInputPageParameter(String fromValue, String toValue);

  boolean addInputPageParameter(MPageParameter parameter);

  boolean removeInputPageParameter(MPageParameter parameter);

  MTrainStop getMutableTrainStop();

  boolean addTrainStop(MTrainStop trainStop);

  boolean removeTrainStop(MTrainStop trainStop);
}
