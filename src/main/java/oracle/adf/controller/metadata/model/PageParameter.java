package oracle.adf.controller.metadata.model;

/**
 * An input page parameter: the value of the from-value expression is set into the to-value expression.
 */
public interface PageParameter {

  String getFromValue();

  String getToValue();
}
