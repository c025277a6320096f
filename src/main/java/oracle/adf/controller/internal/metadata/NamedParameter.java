package oracle.adf.controller.internal.metadata;

/**
 * A named parameter with a value expression, e.g. a return value definition.
 */
public interface NamedParameter {

  String getName();

  String getValueExpression();
}
