/*
 * Holds the string keys shared by the task flow binding definitions: attribute names read from
 * binding XML and used as keys of the init-value maps, the accepted activation values, and the
 * request and response names for remote regions.
 */
package oracle.adf.controller.internal.binding;

public final class Constants {
    /**
     * Private so the class serves only as a holder of static values and is never instantiated.
     */
    private Constants() {
        super();
    }

    //----------------------------- Binding care ---------------------------//
    public static final String TASKFLOW_BINDING_NS =
        "http://xmlns.oracle.com/adf/controller/binding";
    public static final String ENAME_TASKFLOWBINDING = "taskFlow";

    public static final String ENAME_PARAMETERS = "parameters";
    public static final String ENAME_PARAMETER = "parameter";

    /**
     * These PNAME keys are both the XML attribute names passed to readXMLString and the keys that
     * the init methods look up in their HashMap.
     */
    public static final String PNAME_TASKFLOWID = "taskFlowId";
    public static final String PNAME_TASKFLOWLIST = "taskFlowList";
    public static final String PNAME_PARAMETERSMAP = "parametersMap";
    public static final String PNAME_REMOTE_CONNECTION_NAME =
        "remoteConnectionName";
    
    public static final String PNAME_ACTIVATION_TYPE = "activation";
    /**
     * The accepted values of the activation attribute; DCTaskFlowBindingDef.init throws for any
     * other value.
     */
    public static final String PNAME_ACTIVATION_TYPE_IMMIDATE = "immediate";
    public static final String PNAME_ACTIVATION_TYPE_DEFERRED = "deferred";
    public static final String PNAME_ACTIVATION_TYPE_CONDITIONAL = "conditional";
    public static final String PNAME_ACTIVE = "active";
    
    public static final String PNAME_PROCESS_REGION_REFRESH="processRegionForRefresh";
    public static final String DT_FACTORY_CLASS =
        "oracle.adf.controller.internal.dtrt.binding.BindingDTObjectFactory";
    
    //-------  Constants used for remote regions ----//
    public static final String REMOTE_REQUEST = "_adfc.remoteRegionRequest";
    public static final String REMOTE_RESPONSE = "_adfc.remoteRegionResponse";

}
