/*
 * Runtime container for a variable set of task flow bindings whose ids come from evaluating the
 * definition's task flow list expression. It lazily builds two views of its child executables, an
 * ordered list and an id-keyed map, and drops them whenever they may be stale: on release and
 * after a rebuild. During a refresh with flag 2, rebuildIfNeeded compares the evaluated list with
 * the current executables. It refreshes the definitions of kept bindings, removes bindings no
 * longer listed and adds new ones through DCMultiTaskFlowBindingDef, and only then does the
 * superclass refresh run.
 */
package oracle.adf.controller.internal.binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.binding.TaskFlowBindingAttributes;
import oracle.adf.model.binding.DCBindingContainer;

/**
 * Wraps the task flow binding executables in ordered structure and provide support to
 * change the underlying executables in a multi task flow binding.
 *
 * @see oracle.adf.model.binding.DCBindingContainer
 */
public class DCMultiTaskFlowBinding extends DCBindingContainer {

    /**
     * Cache in evaluated list order; null means it is rebuilt, with a fresh EL evaluation, on next
     * access.
     */
    private transient List<DCBindingContainer> mOrderedList;
    /**
     * Cache keyed by task flow binding id, built together with mOrderedList.
     */
    private transient Map<String, DCBindingContainer> mTaskFlowBindings;

    /**
     * @return the task flow binding list in the order to be displayed.
     */
    public List<DCBindingContainer> getTaskFlowBindingList() {
        initializeCollections();
        return mOrderedList;
    }
    
    /**
     * Initialize the collections if they were not already initialized
     */
    protected void initializeCollections() {
        // Both caches are rebuilt when either is null, so they always come from the same
        // evaluation. For example, an evaluated list [a, b] gives the ordered list [binding a,
        // binding b] and the map {a, b} pointing to the same bindings.
        if(mOrderedList == null || mTaskFlowBindings == null){
                List<TaskFlowBindingAttributes> tfAttrs = ((DCMultiTaskFlowBindingDef)getDef()).evaluateTaskFlowIdsExpression(getBindingContext());
                mOrderedList = new ArrayList<DCBindingContainer>(tfAttrs.size());
                mTaskFlowBindings = new HashMap<String, DCBindingContainer>();
                
                for(TaskFlowBindingAttributes tfAttr: tfAttrs){
                    String id = tfAttr.getId();
                    // Each entry is looked up among the executables already added under its id, as
                    // addTaskFlowBinding registers them.
                    DCBindingContainer bindings =
                        (DCBindingContainer)findExecutableBinding(id);
                mOrderedList.add(bindings);
                mTaskFlowBindings.put(id, bindings);
                }
        }        
    }

    /**
     * @return the underlying task flow bindings.
     */
    public Map<String, DCBindingContainer> getTaskFlowBindings() {
        initializeCollections();
        return mTaskFlowBindings;
    }

    /**
     * Check whether the underling TaskFlowBindingDef objects needs to be Re Build.
     * If yes, it semantically adds, modify or removes the TaskFlowBindingDefs and the
     * corresponding executable bindings.
     *
     * @return true in case any task flow binding was added or removed,
     * else false.
     */
    protected boolean rebuildIfNeeded() {
        // The list is evaluated afresh here, so a changed EL result is picked up on every call.
        DCMultiTaskFlowBindingDef def =
            (DCMultiTaskFlowBindingDef)getDef();
        List<TaskFlowBindingAttributes> tfAttrs =
            def.evaluateTaskFlowIdsExpression(getBindingContext());
        boolean wasRebuild = false;
        List<DCTaskFlowBinding> taskFlowBindings = getExecutableBindings();
        // Treats a container with no executables yet as an empty list, so every evaluated entry
        // becomes an addition.
        if (taskFlowBindings == null) {
            taskFlowBindings = new ArrayList<DCTaskFlowBinding>(0);

        }
        List<String> keeper = new ArrayList<String>(taskFlowBindings.size());
        List<TaskFlowBindingAttributes> toAdd =
            new ArrayList<TaskFlowBindingAttributes>(tfAttrs.size());

        // Matches each evaluated entry by id against the existing bindings with a nested scan. For
        // existing [A, B] and evaluated [B, C]: B is kept and its definition refreshed, C is
        // queued to add, and A is removed below, so the method returns true.
        for (TaskFlowBindingAttributes tfAttr: tfAttrs) {
            String name = tfAttr.getId();
            boolean exist = false;
            for(DCTaskFlowBinding tfBinding: taskFlowBindings) {
                if (tfBinding.getName().equals(name)) {
                    keeper.add(name);
                    // Kept bindings are re-initialised in place, so attribute changes alone do not
                    // count as a rebuild.
                    refreshDefinition(tfBinding, tfAttr);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                toAdd.add(tfAttr);
            }
        }

        // Removals are scanned for only when fewer ids were kept than bindings exist.
        if (keeper.size() < taskFlowBindings.size()) {
            for (DCTaskFlowBinding tfBinding: taskFlowBindings) {
                if (!keeper.contains(tfBinding.getName())) {
                    removeTaskFlowBinding(tfBinding.getName());
                    wasRebuild = true;
                }
            }
        }
        // Additions run after removals and go through the definition, which creates both the child
        // definition and its executable.
        for (TaskFlowBindingAttributes tfAttr: toAdd) {
            def.addTaskFlowBinding(getBindingContext(), this, tfAttr);
            wasRebuild = true;
        }

        return wasRebuild;
    }

    /**
     * Refresh the attribute of the task Flow binding definition from the corresponding task
     * flow binding attribute model.
     *
     * @param tfBinding - the task flow binding whose definition needs to be refreshed.
     * @param tfAttr - the model object from where the attributes will be read for refreshing the
     * definition of the given task flow binding.
     */
    protected void refreshDefinition(DCTaskFlowBinding tfBinding,TaskFlowBindingAttributes tfAttr) {
        DCTaskFlowBindingDef tfBindingDef =
            (DCTaskFlowBindingDef)tfBinding.getDef();
        // The definition is re-initialised from populateInitValues, so per-entry attributes
        // override the multi binding's defaults and missing ones fall back to them.
        tfBindingDef.init(((DCMultiTaskFlowBindingDef)getDef()).populateInitValues(tfBinding.getName(), tfAttr));
    }

    /**
     * Remove the specific task flow binding from the multi task flow binding
     *  and clean up any object references hold by this multi task flow binding instance.
     *
     * @param name - the name of the task flow binding that need to be removed.
     */
    protected void removeTaskFlowBinding(String name) {
        DCTaskFlowBinding tfBinding =
            (DCTaskFlowBinding)findExecutableBinding(name);
        // The definition name is read before the binding is removed, because it is needed
        // afterwards to drop the definition.
        String defName = tfBinding.getDef().getName();
        // Detaches the parameter list and releases the region model before the executable leaves
        // the container.
        tfBinding.substituteParameterList(null);
        tfBinding.releaseRegionModel();
        removeExecutableBinding(name);
        // Also drop the matching task flow binding definition
        DCMultiTaskFlowBindingDef def =
            (DCMultiTaskFlowBindingDef)getDef();
        // Dropping the definition as well means a later entry with the same id gets its definition
        // re-created by addTaskFlowBinding instead of reusing this one.
        def.removeTaskFlowBindingDef(defName);
    }

    /**
     * Releases the cached task flow binding collections. When the flags are -1
     * the parameter lists of the underlying task flow bindings are released too.
     *
     * @param flags - the release flags passed on to the binding container.
     */

    @Override
    public void release(int flags) {
        // The caches are cleared on every release, so the next getter call re-evaluates the list.
        mOrderedList = null;
        mTaskFlowBindings = null;
        if (flags == -1) {
            List<DCTaskFlowBinding> taskFlowBindings = getExecutableBindings();
            if (taskFlowBindings != null) {
                for (DCTaskFlowBinding tfBinding: taskFlowBindings) {
                    tfBinding.substituteParameterList(null);
                }
            }
        }
        super.release(flags);
    }

    /**
     * This method is overridden to check the underline TaskFlowBindingDef objects are up to
     * date or needs to modify and call the super implementation after that.
     *
     * @param refreshFlag
     * @param executeIfNeeded
     */
    @Override
    protected void internalRefreshControl(int refreshFlag,
                                          boolean executeIfNeeded) {


        // Only a refresh with flag 2 checks for list changes. The caches are cleared only when a
        // binding was added or removed, since kept bindings remain the same objects.
        if (refreshFlag == 2) {
            if (rebuildIfNeeded()) {
                mOrderedList = null;
                mTaskFlowBindings = null;
            }
        }
        super.internalRefreshControl(refreshFlag, executeIfNeeded);
    }

    /**
    * Check whether this binding can be directly manipulated by end users and
    * hence needs user interface (panelCollection etc.).
    */
    @Override
    public boolean isViewable() {
        // Always true for multi task flow bindings.
        return true;
    }
}
