/*
 * Enforces view-access authorization for task flows, view activities and pages, and reports
 * denials to the current view port instead of throwing. Every public check first asks
 * authorizationRequired(), which is false at design time or when the security context has
 * authorization turned off. Task flows are checked through a BindingPermission from the
 * ControllerSecurityManager. Views in the unbounded flow are checked through their
 * DCBindingContainerDef. Before a check, a one-shot session flag can trigger invalidation of the
 * cached binding definition and a reset of region security, and the flag is removed once it has
 * been used.
 */
package oracle.adf.controller.internal.security;

import java.beans.Beans;
import java.security.Permission;
import java.security.Principal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.controller.ControllerContext;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.binding.BindingUtils;
import oracle.adf.controller.config.ControllerConfig;
import oracle.adf.controller.config.ControllerProperty;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.binding.DCTaskFlowBinding;
import oracle.adf.controller.internal.binding.RegionUtils;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.Activity;
import oracle.adf.controller.metadata.model.View;
import oracle.adf.controller.security.AuthorizationException;
import oracle.adf.controller.security.ControllerSecurityManager;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.adf.share.security.binding.BindingPermission;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.jbo.uicli.mom.JUMetaObjectManager;

/**
 * This class is responsible for enforcing view activity authorization 
 * checks and passing an <code>AuthorizationException</code> to the current
 * view port in case of a failure. 
 * <p>
 * For use by framework code only.
 */
public final class AuthorizationEnforcer 
{
  /**
   * If a value exists under this key in the ADFContext session-scope,
   * bindings are invalidated.
   */
  public static final String SESSION_INVALIDATE_BINDINGCONTAINER_DEF = 
      "adf_session_invalidate_bindingcontainer_def";
  
  private static final ADFLogger LOG =
    LogUtils.createADFLogger(AuthorizationEnforcer.class);

  /**
   * A typed null passed to invalidateBindings when no binding definition applies, so only region
   * bindings are reset.
   */
  private static final DCBindingContainerDef NULL_DEF = null;
  
  /**
   * Only static methods are used, so no instances are created.
   */
  private AuthorizationEnforcer() 
  {
  }
  /**
   * Checks that the subject represented by the security context has 
   * permission to perform the requested operation on the specified
   * TaskFlowId.  If authorization is denied, an AuthorizationException 
   * is handed to the current view port.
   * This method will invalidate existing bindings, if 
   * <code>SESSION_INVALIDATE_BINDINGCONTAINER_DEF</code> is set in the 
   * <code>ADFContext</code> session-scope to ensure that existing or 
   * cached bindings do not potentially allow a security breach. 
   * <p>
   * @param taskFlowId The identifier of the task flow being requested. 
   * @param operation The requested operation.
   * @see #SESSION_INVALIDATE_BINDINGCONTAINER_DEF
   */
  public static void checkPermission(TaskFlowId taskFlowId, 
                                     OperationType operation)
  {
    // When authorization is off, the method returns with no invalidation and no check.
    if (authorizationRequired())
    {
      // return if no TaskFlowId was specified: 
      if (taskFlowId == null) 
        return; 
    
      // No definition is known for a task flow, so the flag, if set, only resets region security
      // and is then consumed.
      invalidateBindings(BindingUtils.getBindingContext(), NULL_DEF);
      if(!isAuthorized(taskFlowId, operation))
      {
        // handleFailure does not throw, so this method returns normally even when access is
        // denied.
        handleFailure(taskFlowId.getFullyQualifiedName(), operation);
      }
    }
  }


  /**
   * Checks that the subject represented by the security context has 
   * permission to perform the requested operation on the specified
   * view ActivityId.  
   * For activities that do not require a permission check,
   * this method does <b>not</b> perform a policy check.
   * 
   * If authorization is denied, an AuthorizationException is handed to
   * the current view port.
   * This method will invalidate existing bindings, if 
   * <code>SESSION_INVALIDATE_BINDINGCONTAINER_DEF</code> is set in the 
   * <code>ADFContext</code> session-scope to ensure that existing or 
   * cached bindings do not potentially allow a security breach. 
   * <p>
   * @param activityId The identifier of the activity being requested. 
   * @param operation The requested operation.
   * @see #SESSION_INVALIDATE_BINDINGCONTAINER_DEF
   */
  public static void checkPermission(ActivityId activityId, 
                                     OperationType operation)
  {
    if (authorizationRequired())
    {
      // return if no ActivityId was specified or if this is a bounded task flow: 
      if (activityId == null || activityId.getTaskFlowId() != null) { 
        // Only activities whose getTaskFlowId() is null, meaning unbounded-flow activities, go on
        // to be checked.
        return; 
      }
      // For non-view activities in "view-activity-only" mode this is false, and the check is
      // skipped.
      if (isPermissionCheckRequired(activityId)) {
        DCBindingContainerDef def = getBindingContainerDef(activityId);
        // The task flow id is always null at this point, which is the only case
        // internalCheckPermission acts on.
        internalCheckPermission(activityId.getTaskFlowId(), def, operation);
      }
    }
  }

  /**
   * Checks a view's page definition only when no task flow id is given and authorization is
   * required; a null view means nothing happens.
   */
  public static void checkPermission(TaskFlowId taskFlowId, 
                                     View view, 
                                     OperationType operation) {
    if (authorizationRequired() && taskFlowId == null && view != null) 
    {
      internalCheckPermission(null, getBindingContainerDef(view), operation);
    }
  }

  /**
   * Does nothing unless the task flow id is null and a definition exists. It invalidates first and
   * then tests, so a definition flagged for invalidation is refreshed before it is asked about
   * access.
   */
  private static void internalCheckPermission(TaskFlowId taskFlowId, 
                                              DCBindingContainerDef bindingContainerDef,
                                              OperationType operation) {
    if (taskFlowId == null && bindingContainerDef != null)
    {
      invalidateBindings(BindingUtils.getBindingContext(), bindingContainerDef);
      if(!internalIsAuthorized(null, bindingContainerDef, operation))
      {
        // The full name of the definition is used as the target in the log entry and in the
        // exception.
        handleFailure(bindingContainerDef.getFullName(), operation);
      }
    }
  }

  /**
   * Logs the denied subject, target and operation at fine level, then hands a new
   * AuthorizationException to the current view port. Callers carry on after this returns.
   */
  private static void handleFailure(String target, 
                                    OperationType operation) 
  {
      String subjectName = ADFContext.findCurrent().getSecurityContext().getUserName();
      if (LOG.isFine()) 
      {
        LOG.fine(String.format("ADFc: Authorization failed: [subject, target, action] = [%s, %s, %s]",
            subjectName, 
            target, 
            operation.name()));
        // The principal names are joined with commas, so principals "a" and "b" log as
        // "principals=a,b".
        Set<Principal> principals = ADFContext.findCurrent().getSecurityContext().getSubject().getPrincipals();
        StringBuilder buff = new StringBuilder();
        String sep="";
        for (Principal p: principals) {
          buff.append(sep);
          buff.append(p.getName());
          sep=",";
        }
        LOG.fine(String.format("ADFc: principals=%s",buff.toString()));
      }
      ViewPortContextFwk vp = ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk();
      AuthorizationException e = new AuthorizationException(target, operation.name());
      // The view port decides how the failure is shown; nothing is thrown from here.
      vp.handleAuthorizationFailure(e);
  }  

  /**
   * A null definition makes this a no-op, which is how NULL_DEF avoids touching page definitions.
   */
  private static void invalidateActivityBindings(BindingContext bindingContext, 
                                                 DCBindingContainerDef def) 
  {
    if (def != null) 
    {
        if (LOG.isFine()) {
          LOG.fine(String.
              format("ADFc: Invalidating BindingsContainerDef %s", 
                     def.getFullName())); 
        }
        // The cached definition is removed by full name from the metadata object manager for this
        // binding context.
        JUMetaObjectManager.getJUMom().
           invalidateBindingContainerDef(bindingContext, 
                                         def.getFullName());
    }
  }

  /**
   * Invalidation only runs when SESSION_INVALIDATE_BINDINGCONTAINER_DEF has any non-null value in
   * session scope. The definition is invalidated first and then every region is reset.
   */
  private static void invalidateBindings(BindingContext bindingContext, 
                                         DCBindingContainerDef bindingDef)
  {
    // With no binding context there is nothing to invalidate, and the session flag is left in
    // place for a later call.
    if(bindingContext == null) { return; }
    Map sessionScope = ADFContext.findCurrent().getSessionScope();
    Object val = 
      sessionScope.get(SESSION_INVALIDATE_BINDINGCONTAINER_DEF);
    if (val != null) 
    {
      if (LOG.isFine()) {
        LOG.fine("ADFc: Invalidating bindings"); 
      }
      invalidateActivityBindings(bindingContext, bindingDef);
      invalidateRegionBindings(bindingContext);
      // Removing the flag makes invalidation one-shot: only the first check after the flag is set
      // pays for it.
      sessionScope.remove(SESSION_INVALIDATE_BINDINGCONTAINER_DEF);
    }
  }
    
  private static void invalidateRegionBindings(BindingContext bindingContext) {
      
    // Only DCBindingContainer entries are visited, and other kinds of entries from the iterator
    // are skipped.
    for (Iterator bindings = bindingContext.bindingContainersIterator(); 
               bindings.hasNext(); ) {
      Object b = bindings.next();
      if (b instanceof DCBindingContainer) 
      {
        DCBindingContainer container = (DCBindingContainer) b;
        if (LOG.isFine()) { 
          LOG.fine(String.format("ADFc: Invalidating bindings for BindingContainer %s",
                             container.getFullName())); 
        }
        List regions = container.getRegionBindings();
        invalidateRegions(regions);
      }
    }
  }
    
  private static void invalidateRegions(List regions) {
      
    // A container with no region list is skipped.
    if (regions == null) { return ;}
    for (Object region: regions) 
    {
      if (region instanceof DCTaskFlowBinding) {
        DCTaskFlowBinding theRegion = (DCTaskFlowBinding)region;
        if (LOG.isFine()) 
        { LOG.fine(String.format("ADFc: Set default security"+
                                 "on Region %s",theRegion.getFullName()));
        }
        // Each task flow region is returned to its default security, so earlier security state on
        // the region is not carried over.
        theRegion.setDefaultSecurity();
      }
    }
  }

  /**
   * Tests that the subject represented by the security context is allowed to 
   * perform the requested operation on the specified activity.
   * @param activityId The identifier of the activity being requested. 
   * @param operation The requested operation.
   * @return true, if authorization is granted, false otherwise.
   */
  public static boolean isAuthorized(ActivityId activityId, 
                                     OperationType operation)
  {
    // return true if no authorization is required: 
    if (authorizationRequired()) 
    {
      // return true if this is a null ActivityId or if this is a bounded task flow: 
      if (activityId == null || activityId.getTaskFlowId() != null) 
      { 
        // Bounded task flow activities are reported as authorized here and are left to the
        // TaskFlowId check.
        return true;
      }
      if (!isPermissionCheckRequired(activityId)) {
        return true;
      }

      // The task flow id passed here is always null, so the result comes from the page
      // definition's isViewAuthorized.
      return internalIsAuthorized(activityId.getTaskFlowId(), getBindingContainerDef(activityId), operation);
    }
    return true;
  }
  
  /**
   * Returns false only when the activity is found, is not of type "view", and the activity
   * security mode is exactly "view-activity-only". An unknown activity, a view, or a null or
   * different mode all give true.
   */
  public static boolean isPermissionCheckRequired(ActivityId activityId) 
  {
    boolean rval = true;
    MetadataService service = MetadataService.getInstance();
    Activity activity = service.getActivity(activityId); 
    if (activity == null) 
    {
      // if we cannot tell, then force a permission check
      rval = true;
    }
    else if ("view".equals(activity.getType()))
    {
      // always run a permission check on nested views
      rval = true;
    }
    else 
    {
      String modeString = 
         (String)ControllerConfig.getProperty(ControllerProperty.ACTIVITY_SECURITY_MODE);
      // For example, a region activity under mode "view-activity-only" gives false, while the same
      // activity under any other mode gives true.
      if (modeString != null && modeString.equals("view-activity-only")) 
      {
        // don't permission check region activities in view-activity-only mode
        rval = false;
      }
      else 
      {
        rval = true;
      }
    }
    return rval;
  }

  /**
   * Returns true unless it is given a null task flow id together with a non-null definition. In
   * that case the definition's isViewAuthorized decides the result, and the check is timed.
   */
  private static boolean internalIsAuthorized(TaskFlowId taskFlowId, DCBindingContainerDef bindingDef,
                                      OperationType operation)
 {
    // authorized unless a binding definition without task flow is checked
    boolean rval = false;

    if (taskFlowId == null && bindingDef != null) 
    {
      Timer enforceTimer = 
        LogUtils.getTimer(ControllerTimerDef.SECURITY_AUTHORIZE);
      try {
        if (LOG.isFinest()) { 
          LOG.finest(String.
              format("ADFc: Checking permission: [activity, operation] = [%s, %s]",
                     bindingDef.toString(),
                     operation.name()));
        }
  
        boolean authorized = false;
        // The permission timer times only the isViewAuthorized call, nested inside the overall
        // enforcement timer.
        Timer permissionTimer = 
          LogUtils.getTimer(ControllerTimerDef.SECURITY_CHECK_PERMISSION);
        enforceTimer.start();
        try {
          permissionTimer.start();
          // The definition itself evaluates view access against the current binding context.
          authorized = 
            bindingDef.isViewAuthorized(BindingUtils.getBindingContext()) ;
          permissionTimer.stop();
        } finally {
          // The timer is cleaned up even if isViewAuthorized throws, and the exception then passes
          // through to the caller.
          permissionTimer.cleanup();
        }

        if (LOG.isFinest()) { 
          LOG.finest(String.
              format("ADFc: Permission: [%s, %s] - %b",
                     bindingDef.toString(),
                     operation.name(), 
                     authorized));
        }
        
        rval = authorized;
        enforceTimer.stop();
      } finally {
        // The enforcement timer is cleaned up on every path.
        enforceTimer.cleanup();
      }
    }
    else 
    {
      rval = true;
    }
    return rval;
  }

  /**
   * A shortcut for a VIEW check on a task flow; failures go to the view port.
   */
  public static void checkRead(TaskFlowId taskFlowId)
  {
    checkPermission(taskFlowId, OperationType.VIEW);

  }  
  
  /**
   * A shortcut for a VIEW check on an activity, using the same gating as checkPermission.
   */
  public static void checkRead(ActivityId activityId)
  {
    checkPermission(activityId, OperationType.VIEW);
  }

  /**
   * Tests that the subject represented by the security context is allowed to 
   * perform the requested operation on the specified taskFlowId.
   * @param taskFlowId The identifier of the task flow being requested. 
   * @param operation The requested operation.
   * @return true, if authorization is granted, false otherwise.
   */
  public static boolean isAuthorized(TaskFlowId taskFlowId, 
                                     OperationType operation)
  {
    // return true if no authorization is required:
    if (authorizationRequired()) 
    {
      // return true if this is a null taskFlowId: 
      if (taskFlowId == null) { return true; }
  
      // A non-null task flow is authorized when the binding permission returned for that task flow
      // holds the Permission built from the task flow id and the operation name.
      boolean authorized = false;
      
      Timer enforceTimer = 
        LogUtils.getTimer(ControllerTimerDef.SECURITY_AUTHORIZE);
      
      Timer permissionTimer = 
        LogUtils.getTimer(ControllerTimerDef.SECURITY_CHECK_PERMISSION);
      
      try {
        if (LOG.isFinest()) {
          LOG.finest(String.
              format("ADFc: Checking Permission [task, operation] = [%s, %s]",
                     taskFlowId.getFullyQualifiedName(),
                     operation.toString()));
        }
        
        enforceTimer.start();
        ControllerSecurityManager csm = ControllerContext.getInstance().getSecurity();     
        // For OperationType.VIEW, toString() gives "VIEW", so the Permission is built for the task
        // flow and "VIEW".
        Permission permission = csm.getPermission(taskFlowId, operation.toString());
        BindingPermission bindingPermission = null;
       
        bindingPermission = csm.getBindingPermission(taskFlowId);
        try { 
          permissionTimer.start();
          // The binding permission tests whether the requested permission is held by the current
          // subject.
          authorized = bindingPermission.hasPermission(permission);
          permissionTimer.stop();
        } finally {
          permissionTimer.cleanup();
        }
        enforceTimer.stop();
        if(LOG.isFinest()) {
          LOG.finest(String.
              format("ADFc: Permission [%s, %s] - %b",
                     taskFlowId.getFullyQualifiedName(),
                     operation.toString(), 
                     authorized));
        }
        // The result is returned from inside the try, so the finally block still cleans up the
        // enforcement timer.
        return authorized;
      } finally {
        enforceTimer.cleanup();
      }
    }
    // Reached only when authorization is not required, so every task flow is allowed.
    return true;
  }
  
  /**
   * Get a boolean that indicates whether authorization is required for the
   * current operation. Authorization is not required at design time, and in
   * cases where authorization is disabled for the subject whose security
   * context is represented by the current ADFContext. 
   * Authorization is disabled for the current subject when authorization is 
   * not enabled for the current subject.
   * @return <code>true</code> if security applies.
   */
  private static boolean authorizationRequired() 
  {
      // no authorization required at design time: 
      if (Beans.isDesignTime()) 
      {
            // At design time no security context is consulted at all.
            return false;
      }
      ADFContext adfContext = ADFContext.findCurrent();
      // Authorization applies when the current security context reports that it is enabled.
      return(adfContext.getSecurityContext().isAuthorizationEnabled());
  }


  /**
   * The page name of the view is resolved to a definition through the current binding context.
   */
  private static DCBindingContainerDef getBindingContainerDef(View view)
  {
    
        return RegionUtils.getBindingContainerDef(BindingUtils.getBindingContext(), 
                                           view.getPageName());
  }

  /**
   * Chooses the binding path according to the activity metadata. The definition is then looked up
   * by that path in the current binding context.
   */
  private static DCBindingContainerDef getBindingContainerDef(ActivityId activityId) {
    
    MetadataService service = MetadataService.getInstance();
    Activity activity = service.getActivity(activityId);
    String path; 
    if (activity == null) {
      // If there is no metadata for the activity, the activity id's view id is used as the path.
      path = activityId.getViewId();
    }
    else if ("view".equals(activity.getType())) { 
      // A view activity uses the page name from its View metadata.
      path = ((View)activity.getMetadataObject()).getPageName();
    }
    else{
      // Other activities, such as regions, use a binding path derived from the activity id.
      path = RegionUtils.getBindingPath(activity.getId());
    }
    return RegionUtils.getBindingContainerDef(BindingUtils.getBindingContext(), 
                                           path);
  }

  public static BindingPermission getBindingPermission(TaskFlowId taskFlowId) {
    // A null task flow id gives a null permission rather than a lookup.
    if (taskFlowId == null) {
      return null; 
    }
    ControllerSecurityManager csm  = ControllerContext.getInstance().getSecurity();     
    return csm.getBindingPermission(taskFlowId);
  }
}
