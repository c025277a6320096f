/*
 * Static helpers that send controller audit events through the audit support of the current ADF
 * context's base MDS session. Callers first ask isAuditEnabled about an event name and metadata
 * object, then call raiseCustomAuditEvent with the same pair. Each call looks the session up
 * again, so nothing is kept between calls.
 */
package oracle.adf.controller.internal.metadata.mds;

import oracle.adf.share.ADFContext;
import oracle.mds.audit.MDSSessionAuditSupport;
import oracle.mds.audit.event.MDSCustomAuditEvent;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataObject;

public class MdsAuditUtils {

    private static final String AUDIT_COMPONENT_NAME = "ADF";

    protected static final String ACTIVITY_TYPE = "ADFc Activity";
    protected static final String VIEW_ACTIVITY_TYPE = "ADFc View Activity";
    protected static final String TASK_FLOW_TYPE = "ADFc Task Flow";
    protected static final String CONTROL_FLOW_CASE_TYPE = 
        "ADFc Control Flow Case";
    
    private static MDSSessionAuditSupport getAuditSupport() {

        // The session comes back as a plain Object and is cast to MDSSession; the audit support is
        // then requested under the ADF component name.
        MDSSession mds = (MDSSession)ADFContext.getCurrent().getBaseMDSSessionAsObject();
        return mds.getAuditSupport(AUDIT_COMPONENT_NAME);
    }
    
    protected static void raiseCustomAuditEvent(String eventType, 
                                                String operation,
                                                String objectType,
                                                String objectName,
                                                MetadataObject mo) {
        MDSSessionAuditSupport auditSupp = getAuditSupport();

        MDSCustomAuditEvent auditEvent = 
            auditSupp.createCustomAuditEvent(eventType, 
                                             operation, 
                                             objectType, 
                                             objectName, 
                                             null);
        auditSupp.raiseCustomAuditEvent(auditEvent, mo);

    }
    
    protected static boolean isAuditEnabled(String eventName, 
                                            MetadataObject mo) {

        MDSSessionAuditSupport auditSupp = getAuditSupport();
        // The session-wide auditable check guards the per-event check, so when auditing is off for
        // the session the method returns false without looking at the event name or metadata
        // object.
        if (auditSupp.isAuditable()) {
            return auditSupp.isAuditable(eventName, mo);
        }

        return false;
    }
    
}
