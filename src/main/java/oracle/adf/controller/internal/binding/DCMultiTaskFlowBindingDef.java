/*
 * Definition for a multi task flow binding. It reads a taskFlowList EL expression from XML and, at
 * runtime, turns each element of the evaluated list into its own DCTaskFlowBindingDef and
 * executable binding inside the container. Per-entry values come from TaskFlowBindingAttributes.
 * Where an entry leaves a value null, populateInitValues falls back to this definition's own
 * refresh, condition, parameters map, activation and remote connection settings, and its map feeds
 * DCTaskFlowBindingDef.init. DCMultiTaskFlowBinding calls evaluateTaskFlowIdsExpression,
 * addTaskFlowBinding and removeTaskFlowBindingDef to keep these definitions in step with the list.
 */
package oracle.adf.controller.internal.binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.binding.TaskFlowBindingAttributes;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCIExecutable;
import oracle.adf.model.binding.DCParameter;
import oracle.adf.model.binding.DCUtil;
import oracle.jbo.common.JboNameUtil;
import oracle.jbo.mom.xml.DefElement;

/**
 * The DCMultiTaskFlowBindingDef class is a DCTaskFlowBindingDef extension that
 * is used for multi task flow bindings.
 *
 * @see oracle.adf.model.binding.DCBindingContainerDef
 */
public class DCMultiTaskFlowBindingDef extends DCTaskFlowBindingDef {

    // This field holds the unevaluated EL expression of the task flow list
    private String mTaskFlowsExpression;


    /**
     * Runs the single task flow init first, then makes the created container a
     * DCMultiTaskFlowBinding. The expression is reset before reading, so a re-init without the key
     * leaves it null.
     */
    @Override
    public void init(HashMap initValues) {
        super.init(initValues);
        mBindingContainerClassName = DCMultiTaskFlowBinding.class.getName();
        mTaskFlowsExpression = null;
        Object val = initValues.get(Constants.PNAME_TASKFLOWLIST);
        if (val != null) {
            mTaskFlowsExpression = JboNameUtil.fastTrim(val.toString());
        }
    }

    @Override
    protected void retrieveFromXML(DefElement xmlElement, HashMap valueTab) {
        super.retrieveFromXML(xmlElement, valueTab);
        // Adds the taskFlowList attribute to the values that init reads back.
        readXMLString(xmlElement, Constants.PNAME_TASKFLOWLIST, valueTab);

    }


    /**
     * The EL expression of the ordered list of task flow binding attributes.
     *
     * @return the unevaluated EL expression of the task flow list.
     */
    public String getTaskFlowListExpression() {
        return mTaskFlowsExpression;
    }

    /**
     * Initializes the binding container and adds a task flow binding for each
     * entry of the evaluated task flow list.
     *
     * @param ctx - BindingContext used to construct this binding container.
     * @param formBnd - the binding container the task flow bindings are added to.
     */
    @Override
    public void initializeBindingContainer(BindingContext ctx,
                                           DCBindingContainer formBnd) {
        // The superclass setup runs first; then a task flow binding is added for each evaluated
        // entry, in list order.
        super.initializeBindingContainer(ctx, formBnd);
        List<TaskFlowBindingAttributes> taskFlowIds =  evaluateTaskFlowIdsExpression(ctx);
        for(TaskFlowBindingAttributes tfAttr: taskFlowIds){
                        addTaskFlowBinding(ctx, formBnd, tfAttr);
        }
    }

    /**
     * Populate the values required to create and initialize a task flow binding definition object
     * from the TaskFlowBindingAttributes.
     * @param name - the name of the task flow binding
     * @param tfAttr - the TaskFlowBindingAttribute object which holds the actual values that populated
     * in the task flow binding definition.
     * @return - the populated HashMap object.
     */
    public HashMap populateInitValues(String name,
                                      TaskFlowBindingAttributes tfAttr) {
        // Builds the same keys that DCTaskFlowBindingDef.retrieveFromXML would supply, so the
        // child definition's init parses them identically.
        HashMap initValues = new HashMap(10);
        initValues.put("id", name);
        String value = tfAttr.getRefreshFlag();

        // The fallback maps only this definition's RC_IFNEEDED to "ifNeeded". Any other own flag,
        // including 8192, becomes "default", which the child init turns into 32768 unless its
        // exact option is set.
        if (value == null) {
            if (getRefreshFlag() == DCTaskFlowBindingDef.RC_IFNEEDED) {
                value = "ifNeeded";
            } else {
                value = "default";
            }
        }
        initValues.put("Refresh", value);

        value = tfAttr.getRefreshCondition();
        if (value == null) {
            value = getRefreshExpression();
        }
        initValues.put("RefreshCondition", value);
        // A missing task flow id is stored as an empty string rather than left absent.
        if (tfAttr.getTaskFlowId() != null) {
            value =  tfAttr.getTaskFlowId().toString();
        }else{
            value = "";
        }
        initValues.put(Constants.PNAME_TASKFLOWID, value);
        value = tfAttr.getParametersMap();
        if(value == null){
                value = getParametersMap();
        }
        initValues.put(Constants.PNAME_PARAMETERSMAP, value);
        
        value = tfAttr.getActivationType();
        // When the entry gives no activation type, this definition's type is inherited, and the
        // active expression is copied only for CONDITIONAL. When the entry gives one, the entry's
        // active value is copied whatever the type.
        if (value == null) {
            // pick up defaults
            ActivationType activationType = getActivationType();
            if (activationType == ActivationType.IMMEDIATE) {
                value = Constants.PNAME_ACTIVATION_TYPE_IMMIDATE;
            } else if (activationType == ActivationType.DEFERRED) {
                value = Constants.PNAME_ACTIVATION_TYPE_DEFERRED;
            } else if (activationType == ActivationType.CONDITIONAL) {
                value = Constants.PNAME_ACTIVATION_TYPE_CONDITIONAL;
                initValues.put(Constants.PNAME_ACTIVE, getActiveExpression());
            }
        }
        else{
                initValues.put(Constants.PNAME_ACTIVE,tfAttr.getActive());
        }
        initValues.put(Constants.PNAME_ACTIVATION_TYPE, value);

        // The remote connection follows the same entry-then-default fallback as the other values.
        value = tfAttr.getRemoteConnectionName();
        if(value == null){
                value = getRemoteConnectionName();
        }
        initValues.put(Constants.PNAME_REMOTE_CONNECTION_NAME, value);
        return initValues;
    }

    /**
     * Evaluates the EL expression for the task flow ids and return the list of
     * the TaskFlowBindingAttributes objects which hold the raw task flow id and its other tributes.
     * @param ctx - the binding context
     * @return List of the resolved TaskFlowBindingAttributes.
     */
    public List<TaskFlowBindingAttributes> evaluateTaskFlowIdsExpression(BindingContext ctx){
            // Both checks throw the same exception naming the expression and this binding. A null
            // or non-List result fails the first check; an empty list passes and yields no task
            // flow bindings.
            Object result = DCUtil.elEvaluate(ctx, this, getTaskFlowListExpression());
            if (!(result instanceof List)){
                throw new ControllerException(ExceptionKey.INVALID_TASKFLOWSLIST_EXPRESSION, null,
                                      new Object[] { getTaskFlowListExpression(), getName() });
               }

               // Every element is checked before the unchecked cast below, so callers receive only
               // TaskFlowBindingAttributes.
               for(Object item : (List)result) {
                   if (!(item instanceof TaskFlowBindingAttributes)){
                       throw new ControllerException(ExceptionKey.INVALID_TASKFLOWSLIST_EXPRESSION, null,
                                             new Object[] { getTaskFlowListExpression(), getName() });
                      }
              }
             return (List<TaskFlowBindingAttributes>)result;

    }
     /**
     * Removes the task flow binding definition with the given name.
     * 
     */
    public void removeTaskFlowBindingDef(String name){
            // Removes only the first definition with that name; the break also ends the loop right
            // after the list is modified. An unknown name changes nothing.
            for(DCTaskFlowBindingDef def : mExecutables){
                    if(def.getName().equals(name)){
                            mExecutables.remove(def);
                            break;
                        }
                    }
    }
    /**
     * Adds a new TaskFlowBindingDef object in to the TaskFlowBindingDef list for a symmantic add modify operation.
     * <p>
     * It first check whether the underline taskFlowBindingDef is exist. if yes it just modify
     * the existing taskFlowBindingDef with the attrbiutes from the TaskFlowBindingAttributes, if the object
     *  was not exist it create a new taskFlowBindingDef and add it to the DCMultiTaskFlowBindingDef.
     *<p>
     * Also updates the exist underline TaskFlowBinding object with the newly created or modified
     * TaskFlowBindingDef and if not exist creates a new Taskflow binding.
     *
     * @param ctx
     * @param formBnd
     * @param tfAttr - the TaskFlowBindingAttributes object from which new TaskFlowBindingDef will be created.
     */
    public void addTaskFlowBinding(BindingContext ctx,
                                   DCBindingContainer formBnd,
                                   TaskFlowBindingAttributes tfAttr){
           // A null or empty id is rejected because it is used both as the definition name and as
           // the executable lookup key.
           if(tfAttr.getId() == null || tfAttr.getId().length() == 0) {
                                    throw new ControllerException(ExceptionKey.TASKFLOWBINDINGATTRIBUTE_ID_CANNOT_BE_NULL,
                                                                  null,
                                                                  new Object[] { getName()});
                            }
                            String name = tfAttr.getId();
                    DCTaskFlowBindingDef exec = null;
                        // Reuses an existing definition with the same name, so a repeated add
                        // re-initialises it instead of creating a duplicate.
                        for(DCTaskFlowBindingDef def : mExecutables){
                                if(def.getName().equals(name)){
                                        exec = def;
                                break;
                            }
                        }
                        if(exec == null){
                            exec = new DCTaskFlowBindingDef();
                                mExecutables.add(exec);
                        }
                        // init runs on both new and reused definitions, so the entry's current
                        // attributes always apply.
                        exec.init(populateInitValues(name, tfAttr));
                        exec.setBindingContainerDef(this);
                       DCIExecutable execBinding =
                           (DCIExecutable)formBnd.findExecutableBinding(exec.getName());

                        // The executable is created and registered only when the container has
                        // none under this name yet.
                        if (execBinding == null) {
                            execBinding =
                                    (DCIExecutable)exec.createExecutableBinding(ctx,
                                                                                formBnd);
                            formBnd.addExecutableBinding(execBinding);
                        }
                        // The child task flow binding is given the container's parameter list, and
                        // each parameter's expression is set on it, so both work with the same
                        // parameters.
                        List<DCParameter> parameters = formBnd.getParametersList();
                        if (parameters != null) {
                            DCTaskFlowBinding ctr = (DCTaskFlowBinding)execBinding;
                            ctr.substituteParameterList((ArrayList)parameters);

                            for(DCParameter param : parameters) {
                                ctr.setParameterExpression(param.getName(),
                                                           param.getExpression());
                            }
                        }
            }
}
