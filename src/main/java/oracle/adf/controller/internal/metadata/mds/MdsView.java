/*
 * Extends the XML view activity so that changing its page name also emits an MDS custom audit
 * event bound to the metadata object given at construction. setPageName delegates first, then
 * raises the setPageName event if MdsAuditUtils reports it enabled.
 */
package oracle.adf.controller.internal.metadata.mds;

import oracle.adf.controller.internal.metadata.xml.ViewXmlImpl;
import oracle.adf.controller.internal.resource.AdfcAuditEvents;
import oracle.mds.core.MetadataObject;

/**
 * Wrapper for View that raises the custom audit events
 * when setPageName is called.
 */ 
public class MdsView extends ViewXmlImpl {

    /**
     * The enum events to be raised
     * 
     */    
    private static enum ViewEvents {

        setPageName(AdfcAuditEvents.get("setPageName"));

        private final String mOperation;

        private ViewEvents(String operation) {
            mOperation = operation;
        }

        public String getOperation() {
            return mOperation;
        }
    }

    private static final String VIEW_OBJECT_TYPE = "View activity";

    private MetadataObject mMO;

    public MdsView(ViewXmlImpl view, MetadataObject mo) {

        super(view);
        mMO = mo;
    }

    @Override
    public boolean setPageName(String pageName) {
        boolean result = super.setPageName(pageName);
        
        // The event is raised whatever the superclass returned, with the new page name rather than
        // the activity id as the object name.
        raiseCustomAuditEventIfEnabled(ViewEvents.setPageName, 
                                       MdsAuditUtils.VIEW_ACTIVITY_TYPE, 
                                       pageName);

        return result;
    }
    
    private void raiseCustomAuditEventIfEnabled(ViewEvents event, 
                                                String objectType,
                                                String objectName) {
        
        // The enum constant's name serves as the event name for both the enabled check and the
        // raised event.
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
