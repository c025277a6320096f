/*
 * Definition of a single task flow binding executable. Its init turns a map of string values into
 * settings: a refresh mode, task flow id and parameters-map expressions, an activation type with
 * its active expression, a remote connection name and a refreshable expression. The map comes
 * either from XML via retrieveFromXML or from DCMultiTaskFlowBindingDef.populateInitValues. At
 * refresh time, isRefreshable decides whether the region may take part and shouldRefreshRegion
 * whether its inner bindings are processed; both evaluate EL against the calling container.
 * initializeExecutableBinding creates and wires the parameters of each new binding.
 */
package oracle.adf.controller.internal.binding;

import java.util.HashMap;
import java.util.List;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCIExecutable;
import oracle.adf.model.binding.DCParameter;
import oracle.adf.model.binding.Personalizer;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.jbo.mom.xml.DefElement;

/**
 * The DCTaskFlowBindingDef class is a DCBindingContainerDef extension that
 * is used for the executables under the task flow.
 *
 * @see oracle.adf.model.binding.DCBindingContainerDef
 */
public class DCTaskFlowBindingDef extends DCBindingContainerDef {
    private static final ADFLogger LOG = 
        LogUtils.createADFLogger(DCTaskFlowBindingDef.class);

    /**
     * Activation type of the task flow binding
     */
    enum ActivationType {
       IMMEDIATE, DEFERRED, CONDITIONAL;
    }  
    /**
     * RefreshConditionally option
     */
    public static final int RC_IFNEEDED = -1;
    
    /**
     * Starts as 32768, the default refresh value named in getRefreshFlag.
     */
    private int mRefresh = 32768;
    private String mTaskFlowId;
    private String mParamsMapEL;
    /**
     * IMMEDIATE unless the activation key gives another value.
     */
    private ActivationType mActivationType = ActivationType.IMMEDIATE;
    private String mActiveExpression = null;
    private String mRefreshableExpression = null;
    private String mRemoteConnectionName = null;

    @Override
    public void init(HashMap initValues) {
        super.init(initValues);
        mBindingContainerClassName = DCTaskFlowBinding.class.getName();
        // The exact refresh option takes precedence over the Refresh attribute
        if ( getRefreshOptionValue() == 8192 ) {
          mRefresh = 8192;
        }
        else {
          // "ifNeeded" selects RC_IFNEEDED and any other value selects 32768. An absent key leaves
          // the current value, so a re-init keeps it.
          Object val = initValues.get("Refresh");
          if (val != null) {
            if ( "ifNeeded".equals(val.toString()) ) {
                mRefresh = RC_IFNEEDED;
              }
            else {
                mRefresh = 32768;
            }
          }
        }
        
        // As with Refresh, each optional key below changes its field only when present, so
        // re-initialising an existing definition keeps earlier values for missing keys.
        Object val = initValues.get(Constants.PNAME_TASKFLOWID);
        if (val != null) {
            mTaskFlowId = val.toString();

        }
        val = initValues.get(Constants.PNAME_PARAMETERSMAP);
        if (val != null) {
            mParamsMapEL = val.toString();
        }

        val = initValues.get(Constants.PNAME_ACTIVATION_TYPE);
        if (val != null) {
            if (val.equals(Constants.PNAME_ACTIVATION_TYPE_IMMIDATE)) {
                mActivationType = ActivationType.IMMEDIATE;
            } else if (val.equals(Constants.PNAME_ACTIVATION_TYPE_DEFERRED)) {
                mActivationType = ActivationType.DEFERRED;
            } else if (val.equals(Constants.PNAME_ACTIVATION_TYPE_CONDITIONAL)) {
                mActivationType = ActivationType.CONDITIONAL;
            }else{
                // An unrecognised activation value is reported as an incident and then thrown, so
                // init stops before reading the remaining keys.
                ControllerException exp = 
                    new ControllerException(ExceptionKey.UNKNOWN_TASK_FLOW_ACTIVATION_TYPE, 
                                            null, 
                                            new Object[]{getName(), val});
                LogUtils.reportIncident(LOG, exp);
                throw exp;
            }
        }

        val = initValues.get(Constants.PNAME_REMOTE_CONNECTION_NAME);
        if (val != null) {
            mRemoteConnectionName = val.toString();
        }
        
        val = initValues.get(Constants.PNAME_ACTIVE);
        if (val != null) {
            mActiveExpression = val.toString();
        }
        val = initValues.get(Constants.PNAME_PROCESS_REGION_REFRESH);
        if (val != null) {
            mRefreshableExpression = val.toString();
        }
        
        // CONDITIONAL activation needs a non-empty active expression; for example, activation
        // "conditional" with no active value throws here after the other fields are set.
        if((mActivationType == ActivationType.CONDITIONAL) &&
                ((mActiveExpression == null) || (mActiveExpression.length() == 0))){
                ControllerException exp = 
                    new ControllerException(ExceptionKey.ACTIVE_ATTRIBUTE_NOT_SPECIFIED, 
                                            null, 
                                            new Object[]{getName()});
                LogUtils.reportIncident(LOG, exp);
                throw exp;
        }
    }

    @Override
    protected void retrieveFromXML(DefElement xmlElement, HashMap valueTab) {
        super.retrieveFromXML(xmlElement, valueTab);
        // Reads the attributes that init looks up by the same keys.
        readXMLString(xmlElement, Constants.PNAME_TASKFLOWID, valueTab);
        readXMLString(xmlElement, Constants.PNAME_PARAMETERSMAP, valueTab);
        readXMLString(xmlElement, Constants.PNAME_ACTIVATION_TYPE, valueTab);
        readXMLString(xmlElement, Constants.PNAME_ACTIVE, valueTab);
        readXMLString(xmlElement, Constants.PNAME_REMOTE_CONNECTION_NAME, valueTab);
        readXMLString(xmlElement, Constants.PNAME_PROCESS_REGION_REFRESH, valueTab);
    }

    /**
     * The RefreshFlag code translated from the XML file enumerated attribute.
     * The value is one of 32768 (default), 8192 (exact) or DCTaskFlowBindingDef.RC_IFNEEDED.
     *
     * @return the RefreshCondition flag to use on refresh of the task flow.
     */
    public int getRefreshFlag() {
        return mRefresh;
    }

    /**
     * This is the unevaluated EL expression, which is also known
     * to be a simple variable reference.
     *
     * @return the unevaluated EL expression for the task flowID
     */
    public String getTaskFlowId() {
        return mTaskFlowId;
    }

    /**
     * This is the unevaluated EL expression, which is a Map of
     * parameters used by the underlying task flow binding.
     *
     * @return the unevaluated EL expression for the Parameter map
     */
    public String getParametersMap() {
        return mParamsMapEL;
    }

    /**
     * Determine if the underlying TaskFlowBinding is allowed to participate in refresh.
     *
     * @param ctr - BindingContainer making the refresh call -- may also be refreshableExecutable.
     * @param exec - Binding that is going to be refreshed -- may be null.
     * @param refreshFlag - refresh flag sent to ctr.refresh(<refreshFlag>)
     * @return true if region is allowed to refresh
     *
     * @see #isRefreshable(oracle.adf.model.binding.DCBindingContainer)
     */


    public boolean isRefreshable(DCBindingContainer ctr, DCIExecutable exec, int refreshFlag) {
        // First check the base logic and return false if it fails
        if (!internalHasPermission(ctr)) {
            // The checks run in order: permission, then the processRegionForRefresh expression,
            // then the exact-refresh rule.
            return false;
        }        // Check refreshable based on "isRefreshable" EL Expression and return false if it fails
        else if (!isRefreshable(ctr)) {
            return false;
        }        // With the exact refresh option only a refresh flag of -1 is allowed
        else if (mRefresh == 8192) {
            // With refresh value 8192, only a refresh flag of -1 lets the region refresh.
            return refreshFlag == -1;
        }
        return true;
    }


    /**
     * Determine if the underlying TaskFlowBinding is allowed to participate in refresh,
     * based on the processRegionForRefresh EL expression. If the expression is missing,
     * empty or fails to evaluate, the binding is refreshable.
     *
     * @param ctr - BindingContainer making the refresh call -- may also be refreshableExecutable.
     * @return true if region is allowed to refresh
     */
    public boolean isRefreshable(DCBindingContainer ctr) {

        // Defaults to true, so a missing or empty expression, or a null result, allows the
        // refresh.
        boolean retVal = true;
        String expr = getRefreshableExpression();
        if (expr != null) {
            if ((expr.length() > 0)) {
                try {
                    Object obj = ctr.evaluateParameter(expr, true);
                    if (obj != null) {
                        if (!(obj instanceof Boolean)) {
                            // Non-Boolean results go through Boolean.valueOf on their string form:
                            // "TRUE" gives true, while "yes" or "1" give false.
                            retVal = Boolean.valueOf(obj.toString());
                        } else {
                            retVal = ((Boolean)obj).booleanValue();
                        }
                    }
                } catch (Throwable t) {
                    if (LOG.isWarning()) {
                        LOG.log(ADFLogger.WARNING, "EXPRESSION_EXCEPTION",
                                     new Object[] { expr, getFullName() }, t);
                    }
                    // Any failure during evaluation is logged as a warning and treated as
                    // refreshable.
                    retVal = true;
                }
                if (LOG.isFine()) {
                    LOG.fine(String.format("ADFc: Calculated isRefreshable on '%s'; expression='%s', result='%s'",
                                                getFullName(), expr, retVal));
                }

            }
        }
        return retVal;
    }

    /**
     * Determine if the bindings inside the region need to be processed as a part
     * of the region refresh on task flow. With the default refresh option the
     * refresh condition is evaluated, with RC_IFNEEDED this is always true.
     *
     * @param ctr - BindingContainer making the refresh call
     * @return true if bindings inside the region need to be processed as a part
     * of the refresh for the task flow.
     */

    public boolean shouldRefreshRegion(DCBindingContainer ctr) {
        // The default mode evaluates the refresh condition, RC_IFNEEDED always processes, and the
        // exact mode 8192 never does.
        boolean retVal = false;
        if (mRefresh == 32768) {
            retVal = evaluateRefreshExpression(ctr);
          }
        else if (mRefresh == DCTaskFlowBindingDef.RC_IFNEEDED) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Reads the RefreshExpression.  Note that we only want to evaluate this
     * if needed, as REFRESH_EXACT should NOT evaluate this.
     *
     * @param ctr - BindingContainer making the refresh call
     * @return a boolean value from EL
     */
    private boolean evaluateRefreshExpression(DCBindingContainer ctr) {
        // A missing or empty expression, or a null result, yields false. Unlike isRefreshable,
        // evaluation exceptions are not caught here and reach the caller.
        boolean retVal =  false;
        String expr = getRefreshExpression();
        if ((expr != null) && (expr.length() > 0)) {
            Object obj = ctr.evaluateParameter(expr, true);

            if (LOG.isFinest()) {
                LOG.finest(String.format("ADFc: refesh expression '%s' = '%s'",
                                              expr, obj));
            }

            if (obj != null) {
                if (!(obj instanceof Boolean)) {
                    // Non-Boolean results are converted through Boolean.valueOf, as in
                    // isRefreshable.
                    retVal = Boolean.valueOf(obj.toString());
                } else {
                    retVal = ((Boolean)obj).booleanValue();
                }
            }
        }

        return retVal;
    }

    /**
     * Task flow bindings use no personalizer, therefore we return null
     */
    public Personalizer getPersonalizer() {
        return null;
    }

    /**
     * Initialize an executable binding after it has been created.
     *
     * @param ctx - BindingContext used to construct this binding
     * @param parenCtr - the parent binding container
     * @param binding - the newly created binding instance
     */
    public void initializeExecutableBinding(BindingContext ctx,
                                            DCBindingContainer parenCtr,
                                            Object binding) {
        // Parameters are created first, and then each parameter's expression is set on the new
        // container.
        DCBindingContainer ctr = (DCBindingContainer)binding;
        createParameters(ctr, ctx);

        List<DCParameter> parameters = ctr.getParametersList();
        if (parameters != null) {
            for(DCParameter param : parameters) {
                ctr.setParameterExpression(param.getName(),
                                           param.getExpression());
            }
        }
    }


    /**
     * Package-level accessors used by DCMultiTaskFlowBindingDef.populateInitValues as defaults for
     * entries that give no value.
     */
    ActivationType getActivationType(){
            return mActivationType;
        
    }
    String getActiveExpression() {
        return mActiveExpression;
    }
    
    String getRefreshableExpression(){
        return mRefreshableExpression;
    }
    
    public String getRemoteConnectionName(){
            return mRemoteConnectionName;
    }
}
