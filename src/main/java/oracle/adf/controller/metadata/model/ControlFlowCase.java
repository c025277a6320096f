package oracle.adf.controller.metadata.model;

import oracle.adf.controller.internal.metadata.ParsingContext;

/**
 * A case of a control flow rule.
 */
public interface ControlFlowCase {

  String getFromOutcome();

  String getDisplayName();

  ParsingContext getParsingContext();
}
