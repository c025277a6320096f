package oracle.adf.controller.internal.metadata;

/**
 * A named value expression, optionally passed by value.
 */
public interface ValueMapping {

  String getValueName();

  String getValueExpression();

  boolean shouldPassByValue();
}
