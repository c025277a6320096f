package oracle.adf.controller.internal.metadata;

/**
 * An activity with its id and display information.
 */
public interface Activity extends oracle.adf.controller.metadata.model.Activity, UIInfo {

  @Override
  ActivityId getId();
}
