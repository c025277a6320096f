package oracle.adf.controller.internal.metadata;

/**
 * A parameter with an optional class and value.
 */
public interface Parameter {

  String getType();

  String getValueExpression();
}
