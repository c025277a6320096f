/*
 * Extends the XML metadata resource so that adding an activity or a task flow definition also
 * emits an MDS custom audit event tied to the metadata object given at construction. Mutable views
 * are returned wrapped as MdsView, carrying the same object. Each override first delegates to the
 * superclass, then raises the event if MdsAuditUtils reports auditing enabled for that event name.
 */
package oracle.adf.controller.internal.metadata.mds;

import oracle.adf.controller.internal.metadata.update.MActivityMetadata;
import oracle.adf.controller.internal.metadata.update.MTaskFlowDefinition;
import oracle.adf.controller.internal.metadata.xml.MetadataResourceXmlImpl;
import oracle.adf.controller.internal.metadata.xml.ViewXmlImpl;
import oracle.adf.controller.internal.resource.AdfcAuditEvents;
import oracle.mds.core.MetadataObject;

/**
 * Wrapper for MetadataResource that raises the custom audit events
 * when activities or task flow definitions are added.
 */
public class MdsMetadataResource extends MetadataResourceXmlImpl {

    /**
     * The enum events to be raised
     * 
     */
    private static enum MetadataResourceEvents {

        /**
         * Each constant's name becomes the audit event name through toString, and its constructor
         * argument from AdfcAuditEvents supplies the operation text; renaming a constant therefore
         * changes the event name.
         */
        addTaskFlowDefinition(AdfcAuditEvents.get("addTaskFlowDefinition")),
        addActivity(AdfcAuditEvents.get("addActivity"));

        private final String mOperation;

        private MetadataResourceEvents(String operation) {
            mOperation = operation;
        }

        public String getOperation() {
            return mOperation;
        }
    }

    /**
     * The metadata object passed to every audit check and event raised by this wrapper, and to
     * every MdsView it creates.
     */
    private MetadataObject mMO;

    public MdsMetadataResource(MetadataResourceXmlImpl resource,
                               MetadataObject mo) {
        super(resource);
        mMO = mo;
    }

    @Override
    public boolean addActivity(String activityId, String type, 
                               MActivityMetadata metadata) {
        
        // The audit event is raised after delegation, whatever result the superclass returned.
        boolean result = super.addActivity(activityId, type, metadata);
        
        raiseCustomAuditEventIfEnabled(MetadataResourceEvents.addActivity, 
                                       MdsAuditUtils.ACTIVITY_TYPE, 
                                       activityId);


        return result;
    }

    @Override
    public boolean addTaskFlowDefinition(MTaskFlowDefinition taskFlowDef) {
        boolean result = super.addTaskFlowDefinition(taskFlowDef);

        raiseCustomAuditEventIfEnabled(MetadataResourceEvents.addTaskFlowDefinition, 
                                       MdsAuditUtils.TASK_FLOW_TYPE, 
                                       taskFlowDef.getIdAttribute());

        return result;
    }
    
    @Override
    public MdsView getMutableView(String viewActivityId) {
        
        // The cast requires the superclass to hand back a ViewXmlImpl; a null result is passed
        // through as null instead of being wrapped.
        ViewXmlImpl view = (ViewXmlImpl)super.getMutableView(viewActivityId);
        if (view != null)
            return (new MdsView(view, mMO));

        return null;
    }
    
    private void raiseCustomAuditEventIfEnabled(MetadataResourceEvents event, 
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
