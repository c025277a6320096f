package oracle.adf.controller.internal.metadata.update;

/**
 * A URL parameter of a bookmark: its name, value expression and optional converter.
 */
public interface MUrlParameter extends MActivityMetadata {

  String getName();

  String getValueExpression();

  String getConverter();
}
