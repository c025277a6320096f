package oracle.adf.controller.internal.metadata;

import java.util.Map;

import oracle.adf.controller.internal.metadata.update.MUrlParameter;

/**
 * The bookmark of an unbounded view activity: URL parameters and a method run on bookmark.
 */
public interface Bookmark {

  Map<String, MUrlParameter> getUrlParameters();

  String getMethod();
}
