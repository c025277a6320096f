package oracle.adf.controller.internal.metadata;

/**
 * The display information of a metadata element.
 */
public interface UIInfo {

  String getDescription();

  String getDisplayName();

  String getLargeIcon();

  String getSmallIcon();
}
