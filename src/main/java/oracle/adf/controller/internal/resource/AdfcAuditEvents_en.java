package oracle.adf.controller.internal.resource;

/**
 *  Resource bundle for English; uses the contents of the default bundle.
 */
public class AdfcAuditEvents_en extends AdfcAuditEvents
{
}
