/*
 * Extends the XML task flow definition so that adding an activity also emits an MDS custom audit
 * event against the metadata object given at construction. This covers appending an activity and
 * placing it after or before a sibling. Each of the three overrides first delegates to the
 * superclass. It then checks through MdsAuditUtils whether the addActivity event is audited, and
 * if so raises it with the activity id as the object name.
 */
package oracle.adf.controller.internal.metadata.mds;

import oracle.adf.controller.internal.metadata.update.MActivityMetadata;
import oracle.adf.controller.internal.metadata.xml.TaskFlowDefinitionXmlImpl;
import oracle.adf.controller.internal.resource.AdfcAuditEvents;
import oracle.mds.core.MetadataObject;

/**
 * Wrapper for TaskFlowDefinition that raises the custom audit events
 * when activities are added.
 */ 
public class MdsTaskFlowDefinition extends TaskFlowDefinitionXmlImpl {
    
    /**
     * The enum events to be raised
     * 
     */
    private static enum TaskFlowEvents {

        /**
         * All three add methods report this same event. Its name is the constant's name, and its
         * operation text comes from AdfcAuditEvents.
         */
        addActivity(AdfcAuditEvents.get("addActivity"));

        private final String mOperation;

        private TaskFlowEvents(String operation) {
            mOperation = operation;
        }

        public String getOperation() {
            return mOperation;
        }
    }

    /**
     * Used by both the enabled check and the raised event, so both refer to the same metadata
     * object.
     */
    private MetadataObject mMO;
    
    public MdsTaskFlowDefinition(TaskFlowDefinitionXmlImpl taskFlow,
                                 MetadataObject mo) {
        
        super(taskFlow);
        mMO = mo;
    }
    
    @Override
    public boolean addActivity(String activityId, String type, 
                               MActivityMetadata metadata){
        
        // The event follows the call whether it returned true or false, so it is raised even when
        // the superclass reports false.
        boolean result = super.addActivity(activityId, type, metadata);
        
        raiseCustomAuditEventIfEnabled(TaskFlowEvents.addActivity, 
                                       MdsAuditUtils.ACTIVITY_TYPE, 
                                       activityId);
        return result;
    }
    
    @Override
    public boolean addActivityAfter(String activityId, String type,
                                    MActivityMetadata metadata,
                                    MActivityMetadata sibling){
        
        // The sibling is not part of the event; it records only the activity id and the activity
        // type label.
        boolean result = super.addActivityAfter(activityId, type, metadata, sibling);
        raiseCustomAuditEventIfEnabled(TaskFlowEvents.addActivity, 
                                       MdsAuditUtils.ACTIVITY_TYPE, 
                                       activityId);
        
        return result;        
    }

    @Override
    public boolean addActivityBefore(String activityId, String type, 
                                     MActivityMetadata metadata, MActivityMetadata sibling) {
        
        boolean result = super.addActivityBefore(activityId, type, metadata, sibling);
        raiseCustomAuditEventIfEnabled(TaskFlowEvents.addActivity, 
                                       MdsAuditUtils.ACTIVITY_TYPE, 
                                       activityId);

        return result;
    }
    
    /**
     * Enablement is checked on every call, so a change in the session's audit settings applies to
     * the next addition without rebuilding the wrapper.
     */
    private void raiseCustomAuditEventIfEnabled(TaskFlowEvents event, 
                                                String objectType,
                                                String objectName) {
        
        String eventName = event.toString();
        
        if (MdsAuditUtils.isAuditEnabled(eventName, mMO)) {
            MdsAuditUtils.raiseCustomAuditEvent(eventName, 
                                                event.getOperation(), 
                                                objectType, 
                                                objectName, 
                                                mMO);
        }
    }
}
