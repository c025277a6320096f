package oracle.adf.controller.metadata.model;

import java.util.List;

import oracle.adf.controller.internal.metadata.ParsingContext;

/**
 * The metadata of a view activity.
 */
public interface View {

  String getPageName();

  List<? extends PageParameter> getInputPageParameters();

  /**
   * @return the id attribute of the view activity
   */
  String getIdAttribute();

  ParsingContext getParsingContext();
}
