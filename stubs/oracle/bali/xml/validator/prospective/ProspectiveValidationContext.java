/*
 * Stand-in for the XML editing library's validation context, which no registry serves. The real
 * one carries the grammar an insertion is checked against; the stand-in checks only what the DOM
 * itself requires (see ProspectiveValidator), so it carries nothing.
 */
package oracle.bali.xml.validator.prospective;

public class ProspectiveValidationContext
{
}
