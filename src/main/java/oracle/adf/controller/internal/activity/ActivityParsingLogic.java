package oracle.adf.controller.internal.activity;

import oracle.adf.controller.internal.metadata.ParsingContext;

import org.w3c.dom.Element;

/**
 * Provides the activity specific parsing logic for task flow metadata.
 */
public interface ActivityParsingLogic {

    /**
     * Process given addendum element for specific activity type.
     *
     * @param parsingContext - the current parsing context.
     * @param addendumE - the parsed addendum element.
     * @return the activity specific metadata object for the given addendum element
     * we have processed.
     */
     public Object parseMetadata(ParsingContext parsingContext,
                                                    Element addendumE);
}
