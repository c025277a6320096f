/*
 * Resolves and manages the model binding containers that belong to taskflow regions, working from
 * the current controller viewport reported by ControllerContextFwk. A region's page binding
 * container is looked up by a name built from its definition and the current taskflow id. It is
 * created and registered as a nested container of the DCTaskFlowBinding when absent, or when the
 * existing one's definition has changed. Other helpers map view ids to physical page paths,
 * evaluate a view activity's input page parameters, and derive taskflow ids, connection names and
 * parameter maps from a taskflow binding definition. Further helpers walk the region binding tree
 * from its root, for a diagnostic dump and to find a remote consumer region. Most methods read
 * request-bound state (controller context, FacesContext, RequestContext, binding context), so they
 * depend on being called while a faces request is processed.
 */
package oracle.adf.controller.internal.binding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowContext;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.ViewPortContext;
import oracle.adf.controller.binding.BindingUtils;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.util.ELInterface;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.Activity;
import oracle.adf.controller.metadata.model.PageParameter;
import oracle.adf.controller.metadata.model.View;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCParameter;
import oracle.adf.model.binding.DCUtil;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.TimedEvent;
import oracle.binding.BindingContainer;
import oracle.jbo.common.JboBeanUtils;

import org.apache.myfaces.trinidad.context.PageResolver;
import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * A collection of utility methods for taskflow binding.
 */
public class RegionUtils extends BindingUtils {

   /**
    * Shared logger; fine and finest messages are guarded by isFine or isFinest checks, so their
    * string building only runs when that level is enabled.
    */
   private static final ADFLogger
      LOG = LogUtils.createADFLogger(RegionUtils.class);

   /**
    * Selects or creates the current binding container for a taskflow binding
    * when the current view within the taskflow has its own PageDef.
    * @param taskFlowBinding the parent taskflow binding.
    * @return the current binding container for the current view according to
    * the PageDef defined in the view, or null if there is none.
    */
   public static DCBindingContainer getCurrentBindingContainer(
      DCTaskFlowBinding taskFlowBinding)
   {
      // Stays null when the view id is missing, when the binding context is null or when the view
      // has no page definition, so callers must handle a null result.
      DCBindingContainer bindings = null;
      String viewId = getViewId();
      // A null view id comes back when there is no current viewport or the viewport has no view
      // id; there is then nothing to resolve.
      if (viewId == null)
      {
         if ( LOG.isFine() )
         {
            String taskFlowName =
               (taskFlowBinding == null) ? "null" : taskFlowBinding.getFullName();
            LOG.fine("ADFc: Taskflow binding '" + taskFlowName + 
                     "', viewId 'null', no pageDef.");   
         }
         return bindings;
      }
      
      // Both the definition lookup and the container creation use this taskflow binding's own
      // binding context.
      BindingContext bindingContext = taskFlowBinding.getBindingContext();
      if (bindingContext != null)
      {
         // Maps the view id to its physical page path and looks up the page definition for it; a
         // null definition means the view has no PageDef.
         DCBindingContainerDef bcDef = getBindingContainerDef(bindingContext, 
                                                              viewId);
         if (bcDef != null)
         {
            // Reuses the nested container if one with the generated name exists, otherwise creates
            // and registers it.
            bindings = findOrCreateBindingContainer(taskFlowBinding, bcDef);
            if ( LOG.isFine() )
            {
               LOG.fine("ADFc: Taskflow binding '" + taskFlowBinding.getFullName() + 
                        "', viewId '" + viewId +
                        "', binding container is '" +
                        bindings.getFullName() + "'.");   
            }
         }
         else if ( LOG.isFine() )
         {
            LOG.fine("ADFc: Taskflow binding '" + taskFlowBinding.getFullName() + 
                     "', viewId '" + viewId + "' has no pageDef.");   
         }
      }
      
      return bindings;
   }
   
   /**
    * Finds a nested binding container based on its definition.
    * @param taskFlowBinding the parent taskflow binding.
    * @param bcDef definition of thenested binding container.
    * @return null if nested binding container has not been already created.
    */
   public static DCBindingContainer findBindingContainer( 
      DCTaskFlowBinding taskFlowBinding, DCBindingContainerDef bcDef)
   {
      // Uses the same naming as findOrCreateBindingContainer, so a container created there is
      // found here. The name depends on the current viewport's taskflow id, so the lookup must run
      // in the same viewport context.
      String name = buildName(bcDef);
      
      // Returns null when no executable with that name is registered on the binding; the cast
      // assumes any found executable is a DCBindingContainer.
      return (DCBindingContainer)taskFlowBinding.findExecutableBinding(name);
   }
   
   /**
    * Returns the nested binding container for bcDef under the taskflow binding, recreating it when
    * the existing one is stale. The lookup name from buildName ties the container to both its
    * definition and the current taskflow id, so the same page under two different taskflow ids
    * yields two separately named containers.
    */
   private static DCBindingContainer findOrCreateBindingContainer(
      DCTaskFlowBinding taskFlowBinding, DCBindingContainerDef bcDef)
   {
      String name = buildName(bcDef);
      
      if (LOG.isFinest())
      {
         LOG.finest(String.format("ADFc: findOrCreateBindingContainer for '%s'", 
                                  name));
      }
      
      DCBindingContainer bindings =
         (DCBindingContainer)taskFlowBinding.findExecutableBinding(name);
      
      if (LOG.isFinest())
      {
         LOG.finest(String.format("ADFc: found binding container for '%s': '%s'", 
                                  name, bindings));
      }

      // check to see if the backing metadata is different from what we have
      if ((bindings != null) &&
          (taskFlowBinding.getRegionContainer().getTransientRefreshType() ==
               DCBindingContainer.EnumRefreshType.prepare) &&
          bindings.hasDefinitionBeenUpdated())
      {
         // Reached only for an existing container whose region container has transient refresh
         // type prepare and whose definition reports an update. release(-1) discards it, and
         // clearing the reference sends control into the creation branch.
         if (LOG.isFinest())
         {
            LOG.finest(String.format("ADFc: force release for '%s' because " +
                         "ADFm detected a dt@rt change", 
                                  name));
         }
         
         // force a release so the container gets recreated below
         bindings.release(-1);
         bindings = null;
      }
      
      // Runs on first use and after a stale container was dropped above.
      if (bindings == null)
      {
         try
         {
            // Creation passes the taskflow binding as parent and the generated name, so once
            // added, a later findExecutableBinding with that name returns this container.
            BindingContext bindingContext = taskFlowBinding.getBindingContext();
            if (LOG.isFinest())
               LOG.finest("ADFc: bindingContext = " + bindingContext);

            bindings = bcDef.createBindingContainer(bindingContext,
                                                    taskFlowBinding,
                                                    name);

            // Registering the new container on the taskflow binding is what lets the next call
            // find it instead of creating another.
            taskFlowBinding.addNestedBindingContainer(bindings);
            
            // need to set a special event resolver on the nested binding 
            // container, to resolve events within the taskflow context
            bindings.getEventDispatcher().setEventNameResolver(new TaskFlowEventNameResolverForNestedBC(bindings));
         }
         catch (RuntimeException exp)
         {
            // Any runtime failure during creation or registration is reported as an incident and
            // then rethrown unchanged, so callers still see the original exception.
            LogUtils.reportIncident(LOG, exp);
            throw exp;
         }
      }
      
      return bindings;
   }
   
   /**
    * Builds the executable name of a nested container: the definition's full name followed by the
    * text form of the current viewport's taskflow id, with '/', '#', '-' and '.' replaced by '_'.
    * Needs a current viewport in the controller context.
    */
   private static String buildName(DCBindingContainerDef bcDef)
   {
      StringBuffer name = new StringBuffer(bcDef.getFullName());
      
      // create a unique name for all bindings
      ControllerContextFwk controllerContext =
         ControllerContextFwk.getInstanceFwk();
      ViewPortContextFwk  viewPortContext =
         controllerContext.getCurrentViewPortFwk();
      TaskFlowId id = viewPortContext.getTaskFlowContext().getTaskFlowId();
      // Without a taskflow id the name is just the sanitized definition name.
      if (id != null)
         name.append(id.toString());
      
      // Sanitizing after the append also rewrites those separators inside the taskflow id text.
      sanitizeBindingName(name);
      return new String(name);
   }
   
   /**
    * Replaces the characters '/', '#', '-' and '.' in the name with '_'.
    */
   public static void sanitizeBindingName(StringBuffer name)
   {
      // Edits the buffer in place, one character at a time, and keeps its length; for example
      // "a/b.c-d#e" becomes "a_b_c_d_e". An empty buffer is left unchanged.
      for (int i = 0; i < name.length(); i++)
      {
         char ch = name.charAt(i);
         if (ch == '/' || ch == '#' || ch == '-' || ch == '.')
            name.setCharAt(i, '_');
      }
   }
   
   /**
    * Gets the taskflow binding of the current viewport from its parent
    * viewport.
    * @return the taskflow binding, or null if there is no parent viewport.
    */
   public static DCTaskFlowBinding getCurrentTaskFlowBinding()
   {
      // Stays null for a viewport with no parent, which is not inside a region.
      DCTaskFlowBinding taskFlowBinding = null;

      ControllerContextFwk controllerContext =
         ControllerContextFwk.getInstanceFwk();
      ViewPortContextFwk viewPort =
         controllerContext.getCurrentViewPortFwk();
      ViewPortContextFwk parentViewPort = viewPort.getParentViewPort();
      if (parentViewPort != null)
      {
         // The binding is located by the parent's viewport id together with this viewport's client
         // id.
         taskFlowBinding =
            TaskFlowRegionModelViewPort.getCurrentTaskFlowBinding(
               parentViewPort.getViewPortId(),
               viewPort.getClientId()
            );

      }

      return taskFlowBinding;
   }
   
   /**
    * Get taskflow binding instance for giving binding name.
    * @param fullName
    * @return DCTaskFlowBinding, or null if it cannot be found
    */
   public static DCTaskFlowBinding getTaskFlowBindingFromName(String fullName)
   {
    // A null name, or a name that cannot be resolved, gives null.
    DCTaskFlowBinding taskflowBinding = null;
    if (fullName != null)
    {
        try {
          // Resolves the dotted binding name against the current binding context. Any runtime
          // failure, including a failed cast when the found object is not a DCTaskFlowBinding,
          // becomes a null result.
          taskflowBinding = (DCTaskFlowBinding)DCUtil.findSpelObject(getBindingContext(), fullName, false);
            }
        catch(RuntimeException ex) {
          taskflowBinding = null;
        }
    }
    return taskflowBinding;
   }
   
   /**
    * Finds or creates the binding container for this page.
    *
    * @param bindingContext     the current binding context
    * @param page               the path of the page
    * @return the binding container for the page
    */
   public static RegionBinding findOrCreateBindingContainer(
      BindingContext bindingContext,
      String         page
   )
   {
      // Each early return yields null before any taskflow binding is consulted.
      if (bindingContext == null)
      {
         if (LOG.isFinest())
            LOG.finest("ADFc: bindingContext parameter is null - returning null");
         return null;
      }

      // The page argument is used directly as the definition path; unlike getBindingContainerDef,
      // no view id mapping or '?' stripping is done here.
      DCBindingContainerDef bcDef =
         bindingContext.findBindingContainerDefByPath(page);
      if (bcDef == null)
      {
         if (LOG.isFinest())
            LOG.finest(String.format("ADFc: DCBindingContainerDef for '%s' is null - returning null", page));
         return null;
      }
      
      RegionBinding bindings = null;
      // A non-null taskflow binding means the current viewport sits inside a region, so the page's
      // container is kept as a nested container of that binding.
      DCTaskFlowBinding taskFlowBinding = getCurrentTaskFlowBinding();
      if (LOG.isFinest())
         LOG.finest("ADFc: current taskFlowBinding = " + taskFlowBinding);
      
      if (taskFlowBinding != null)
         bindings = findOrCreateBindingContainer(taskFlowBinding, bcDef);

      // Outside any region, or if the nested lookup gave nothing, the binding context's own
      // container for the page path is returned.
      if (bindings == null)
      {
         if (LOG.isFinest())
            LOG.finest("ADFc: bindings still null.  Call ADFm to get binding container.");
         bindings = bindingContext.findBindingContainerByPath(page);
      }

      return bindings;
   }
   
   /**
    * This method gets the view id of the current viewport.
    * @return the current view
    */
   public static String getViewId()
   {
      // Reads the current viewport through the controller context; the result is null when there
      // is none.
      ViewPortContext viewPortContext =
         ControllerContextFwk.getInstanceFwk().getCurrentViewPort();
      return (viewPortContext == null) ? null :
                      viewPortContext.getViewId();
   }
   
   /**
    * Returns the binding container for the page that a view id maps to, through the page resolver
    * of the current request context. Unlike getBindingContainerDef, there is no null check on
    * bindingContext.
    */
   public static DCBindingContainer getBindingContainer(BindingContext bindingContext, 
                                                 String viewId)
   {
      PageResolver resolver = RequestContext.getCurrentInstance().getPageResolver();
      String path = resolver.getPhysicalURI(viewId);
      // A null physical path is passed on unchanged to the lookup.
      if (path != null)
      {
          // If the mapped path contains parameters then remove them in order to find the correct binding container.
          // /saveProfile.jspx?_afLoop=517851133768457
          int index = path.indexOf('?');
          // index > 0 means a '?' at position zero is not treated as a query separator. For
          // "/p.jspx?x=1" the index is 7, and the path becomes "/p.jspx".
          if (index > 0)
          {
              path = path.substring(0, index);
          }
      }
      return bindingContext.findBindingContainerByPath(path);
   }
   
   /**
    * Applies the same path mapping and '?' stripping as getBindingContainer, but returns the
    * definition instead of a live container. getCurrentBindingContainer uses it to decide whether
    * the view has a PageDef.
    */
   public static DCBindingContainerDef getBindingContainerDef(
      BindingContext bindingContext, String viewId)
   {
      if (bindingContext == null)
         return null;

      PageResolver resolver = RequestContext.getCurrentInstance().getPageResolver();
      String path = resolver.getPhysicalURI(viewId);
      if (path != null && path.indexOf('?') > 0)
      {
          path = path.substring(0, path.indexOf('?'));
      }
      return bindingContext.findBindingContainerDefByPath(path);
   }
   
   /**
    * Evaluates all input parameters for current viewport.
    */
   public static void evaluateInputParameterForCurrentViewPort()
   {
      // Same as evaluateInputParameter, applied to whichever viewport the controller context
      // reports as current.
      RegionUtils.evaluateInputParameter(
         ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk()
      );
   }

   /**
    * Evaluates all input paramters for the specified viewport.
    * @param viewPort the view port
    */
   public static void evaluateInputParameter(ViewPortContextFwk viewPort)
   {
      // Nothing happens when the viewport has no view activity, the activity is not of type
      // "view", it has no metadata, or it declares no input page parameters.
      ActivityId id = viewPort.getViewActivityId();
      if (id != null)
      {
         Activity activity = MetadataService.getInstance().getActivity(id);
            if (activity != null && activity.getType().equals("view"))
            {
               View metadata = (View) activity.getMetadataObject();
               if (metadata != null)
               {
                  List<? extends PageParameter> pageParamList =
                     metadata.getInputPageParameters();
                  if (pageParamList != null && pageParamList.size() > 0)
                  {
                     if (LOG.isFine())
                     {
                        LOG.fine("ADFc: Evaluating input parameter(s) for view : " +
                                  metadata.getPageName());
                     }
                     // The EL helper and timer are fetched once and shared by every parameter in
                     // the loop.
                     ELInterface el = ELInterface.getInstance();
                     Timer getTimer =
                        LogUtils.getTimer(ControllerTimerDef.REGION_PARAM_GET);
                     for (PageParameter pageParam : pageParamList)
                     {
                        Object value;
                        // A non-null literal from value is copied as the string itself; a null
                        // from value goes to the EL branch as well.
                        String fromExpr = pageParam.getFromValue();
                        // if no expression then its just a string
                        if (fromExpr != null && !el.isExpression(fromExpr))
                           value = fromExpr;
                        else
                        {
                           // The context message is only built when finest logging is on;
                           // otherwise null is passed to getExpression.
                           String msg = null;
                           if (LOG.isFinest())
                           {
                              // same message as used for view activities
                              StringBuilder sb =
                                 new StringBuilder("page parameter in view activity with ID = ");
                              sb.append(metadata.getIdAttribute());
                              sb.append(" defined in ");
                              sb.append(metadata.getParsingContext().toString());
                              msg = sb.toString();
                           }
                           value = el.getExpression(fromExpr, msg, getTimer);
                        }
                        // Stores the literal or evaluated value through the parameter's to-value
                        // expression, in list order.
                        el.setExpression(pageParam.getToValue(), value);
                     }
                  }
               }
            }
         }
      }

   /**
    * 
    * @param activityId the global activity ID
    * @return the binding def path for this activity
    */
   public static String getBindingPath(ActivityId activityId)
   {
      // Uses the taskflow that owns the activity as the request source.
      return getBindingPath(activityId, 
                            activityId.getTaskFlowId());
   }
   
   /**
    * 
    * @param activityId the global activity ID which is the ID of the current page
    * @param taskFlowId the global taskflow ID which is the ID of the request source
    * @return the binding def path for this activity
    */
   public static String getBindingPath(ActivityId activityId,
                                       TaskFlowId taskFlowId)
   {
      // Format is documentName#localTaskFlowId@localActivityId; for document "/a.xml", taskflow
      // "flow" and activity "page1" the result is "/a.xml#flow@page1".
      StringBuilder builder = new StringBuilder();

      if (taskFlowId != null)
      {
         builder.append(taskFlowId.getDocumentName());
         builder.append('#');
         builder.append(taskFlowId.getLocalTaskFlowId());
         builder.append('@');
      }

      builder.append(activityId.getLocalActivityId());
      
      // add PageFlow prefix if no socpe prefix (i.e. "#")
      if (builder.indexOf(String.valueOf('#')) <= 0)
      {
        // Reached when no '#' appears after the first character, as when taskFlowId is null:
        // activity "page1" becomes "PageFlow#page1". The two inserts at position 0 run in reverse
        // order so the result reads PageFlow, then '#'.
        builder.insert(0, '#');
        builder.insert(0, "PageFlow");
      }

      return builder.toString();
   }
   
   /**
    * Returns the remote connection name from the taskflow binding definition. A literal name is
    * returned as is. An EL name is evaluated against the binding's context and container; a null
    * result or text empty after trimming gives null. So "  conn " becomes "conn" and "  " becomes
    * null.
    */
   static String getRemoteConnectionName(DCTaskFlowBinding binding,
                                         DCTaskFlowBindingDef taskFlowDef)
   {
      String connectionName =
         taskFlowDef.getRemoteConnectionName();
      if (connectionName != null &&
          JboBeanUtils.isElExpr(connectionName))
      {
         Object value = DCUtil.elEvaluate(binding.getBindingContext(), 
                                          binding.getBindingContainer(),
                                          connectionName);
         if (value != null)
         {
            connectionName = value.toString().trim();
            // if EL results in empty string then
            // treat it as null
            if (connectionName.length() == 0)
               connectionName = null;
         }
         else
            connectionName = null;
      }
      
      return connectionName;
   }
   
   /**
    * Gets the input parameters of the specified taskflow, if any.
    * @param binding the taskflow binding
    * @return keys are parameter names, values are the values of those 
    *         parameters.  Null if the taskflow has no parameters.
    */
   public static Map<String, Object> getInputParameterValues(DCTaskFlowBinding binding)
   {
      // Stays null unless the binding has a parameter list or the parameters-map EL yields a map.
      Map<String, Object> inParams = null;
      
      List<DCParameter> parameters =
         binding.getParametersList();
      if (parameters != null)
      {
         // A non-null but empty parameter list still produces an empty map rather than null.
         inParams = new HashMap<String, Object>();
         for (DCParameter param : parameters)
         {
            String name = param.getName();
            Object value = param.getValue();
            
            if (LOG.isFine())
            {
               LOG.fine(String.format("ADFc: Taskflow binding '%s' parameter: %s = %s",
                                      binding.getName(), name, value));
            }
            
            inParams.put(name, value);
         }
      }

      DCTaskFlowBindingDef taskFlowDef =
         (DCTaskFlowBindingDef)binding.getDef();
      // Entries from the parameters map are added after the list, so on a shared name the map
      // wins: list a=1 plus map a=2, b=3 gives {a=2, b=3}.
      String parametersMapEL =
         taskFlowDef.getParametersMap();
      if (parametersMapEL != null &&
          parametersMapEL.length() > 0)
      {
         // The EL is evaluated against the current binding context and the taskflow binding's own
         // container, and its result is cast to a map of names to values.
         Map<String, Object> parametersMap = 
            (Map<String, Object>)DCUtil.elEvaluate(getBindingContext(), binding.getBindingContainer(),
                                                   parametersMapEL);
         if (parametersMap != null)
         {
            for (Map.Entry<String, Object> e : parametersMap.entrySet())
            {
               String name = e.getKey();
               Object value = e.getValue();
               
               if (LOG.isFine())
               {
                  LOG.fine(String.format("ADFc: Taskflow binding '%s' parameter map: %s = %s",
                                         binding.getName(), name, value));
               }
               
               // Creates the map lazily when the binding had no parameter list.
               if (inParams == null)
                  inParams = new HashMap<String, Object>();
               
               inParams.put(name, value);
            }
         }
      }
      
      return inParams;
   }
   
   /**
    * Derives the taskflow id from the binding definition's taskflow-id attribute. A non-empty
    * literal is parsed. An EL attribute is evaluated: a non-empty String result is parsed, and a
    * TaskFlowId result is used as is. A null attribute, a null EL result, or an EL result of any
    * other type is logged where shown, reported as an incident and thrown as a
    * ControllerException. An empty literal or empty string result returns null.
    */
   static TaskFlowId getTaskFlowId(DCTaskFlowBinding binding)
   {
      DCTaskFlowBindingDef taskFlowDef =
         (DCTaskFlowBindingDef)binding.getDef();
      String taskFlowIdAttr = taskFlowDef.getTaskFlowId();
      TaskFlowId taskFlowId = null;
      if (taskFlowIdAttr != null)
      {
         if (JboBeanUtils.isElExpr(taskFlowIdAttr))
         {
            BindingContext bc = getBindingContext();

            // The current viewport id is looked up only to enrich the fine log message.
            if (LOG.isFine())
            {
               ControllerContextFwk controllerContext =
                  ControllerContextFwk.getInstanceFwk();
               String currentViewPortId = 
                  controllerContext.getCurrentViewPortFwk().getViewPortId();
               
               LOG.fine(String.format("ADFc: Taskflow binding '%s' is dynamic, evaluating '%s', current viewPortId is '%s'.",
                                      binding.getName(), taskFlowIdAttr, currentViewPortId));
            }
            
            Object value = DCUtil.elEvaluate(bc, binding.getBindingContainer(), 
                                             taskFlowIdAttr);
            // A null EL result is treated as an error rather than as an absent id.
            if (value == null)
            {
               Object[] params = new Object[] { taskFlowIdAttr, binding.getName() };
               LOG.severe("TASKFLOW_ID_EL_NULL", params);
               ControllerException exp = new ControllerException(ExceptionKey.TASKFLOW_ID_NULL,
                                                                 null,
                                                                 new Object[] { taskFlowIdAttr,
                                                                                binding.getName() });
               LogUtils.reportIncident(LOG, exp);
               throw exp;
            }
            if (value instanceof String)
            {
               // An empty string is not an error here; the method then returns null.
               String strId = (String)value;
               if (strId.length() > 0)
                  taskFlowId = TaskFlowId.parse(strId);
            }
            else if (value instanceof TaskFlowId)
            {
               taskFlowId = (TaskFlowId)value;
            }
            else
            {
               // Both the log entry and the exception carry the expression, the binding name and
               // the runtime class of the unexpected value.
               Object[] params = new Object[] { taskFlowIdAttr,
                                                binding.getName(),
                                                value.getClass().getName() };
               LOG.severe("TASKFLOW_ID_EL_INVALID_TYPE", params);
               ControllerException exp = new ControllerException(ExceptionKey.INVALID_TASKFLOW_ID,
                                                                 null,
                                                                 new Object[] { taskFlowIdAttr,
                                                                                binding.getName(),
                                                                                value.getClass().getName() });
               LogUtils.reportIncident(LOG, exp);
               throw exp;
            }

         }
         else if (taskFlowIdAttr.length() > 0)
         {
            // Literal attribute: parsed directly, without EL evaluation.
            taskFlowId = TaskFlowId.parse(taskFlowIdAttr);
         }
      }
      else
      {
         // A missing attribute is reported with the text "null" as the only message argument.
         ControllerException exp = new ControllerException(ExceptionKey.INVALID_TASKFLOW_ID,
                                                           null,
                                                           new Object[] { "null" });
         LogUtils.reportIncident(LOG, exp);
         throw exp;
      }
      
      return taskFlowId;
   }
   
   /**
    * Returns a text dump of the region binding tree that holds the current bindings, starting from
    * its topmost container. When no root is found, the dump is a single notice line.
    */
   public static String getBindingHierarchyDump()
   {
      StringBuilder builder = new StringBuilder();

      DCBindingContainer rootBC = getRootBindingContainer();
      if (rootBC != null)
      {
         getBindingHierarchyDumpRecurse(rootBC, builder, 0);
      }
      else
      {
         builder.append("No bindings present for current page.");
      }
      
      return builder.toString();
   }
   
   /**
    * Appends one block per container, then recurses into its region bindings with indent raised by
    * one, giving a depth-first, pre-order listing. Each block starts with a line separator and a
    * rule, then the name and class. Taskflow bindings add definition and region model details.
    */
   private static void getBindingHierarchyDumpRecurse(DCBindingContainer bindingContainer,
                                                      StringBuilder builder,
                                                      int indent)
   {
      // Uses the platform line separator for the lines in the dump.
      String newLine = System.getProperty("line.separator");
      
      builder.append(newLine);
      indent(builder, indent);
      builder.append("===========================").append(newLine);
      
      // name
      String name = bindingContainer.getName();
      indent(builder, indent);
      builder.append("Name: ").append(name).append(newLine);
      
      // class type name
      String type = bindingContainer.getClass().getName();
      indent(builder, indent);
      builder.append("Type: ").append(type).append(newLine);
      
      // taskflow properties
      if (bindingContainer instanceof DCTaskFlowBinding)
      {
         // Taskflow-specific fields come from the binding's DCTaskFlowBindingDef.
         DCTaskFlowBinding tfBinding = (DCTaskFlowBinding)bindingContainer;
         DCTaskFlowBindingDef taskFlowDef =
            (DCTaskFlowBindingDef)tfBinding.getDef();
         
         // activation type
         String activationType = taskFlowDef.getActivationType().toString();
         indent(builder, indent);
         builder.append("Activation Type: ").append(activationType).append(newLine);
         
         // is active
         boolean isActive = tfBinding.isActive();
         indent(builder, indent);
         builder.append("Is Active: ").append(isActive).append(newLine);      
   
         // TaskFlowId expression
         String tfIdExpression = taskFlowDef.getTaskFlowId();
         indent(builder, indent);
         builder.append("TaskFlowId Expression: ").append(tfIdExpression).append(newLine);
         
         // refresh flag
         String refreshFlag = Integer.toString(taskFlowDef.getRefreshFlag());
         indent(builder, indent);
         builder.append("Refresh Flag: ").append(refreshFlag).append(newLine);
         
         // refresh expression
         String refreshExp = taskFlowDef.getRefreshExpression();
         indent(builder, indent);
         builder.append("Refresh Expression: ").append(refreshExp).append(newLine);
         
         // region model
         TaskFlowRegionModelBase regionModel = tfBinding.getRegionModel(false);
         // When getRegionModel(false) returns null, only a notice is appended for the region model
         // part.
         if (regionModel != null)
         {
            String regionModelType = regionModel.getClass().getName();
            indent(builder, indent);
            builder.append("Region Model Type: ").append(regionModelType).append(newLine);
            
            TaskFlowRegionInitialConditions initConditions =
               regionModel.getInitialConditions();
            if (initConditions != null)
            {
               // task flow stuff
               TaskFlowId taskFlowId = initConditions.getTaskFlowId();
               String taskFlowIdStr =
                  (taskFlowId != null) ?
                     taskFlowId.toString() :
                     "null";
               indent(builder, indent);
               builder.append("TaskFlowId: ").append(taskFlowIdStr).append(newLine);
               // connection name
               String connName = initConditions.getConnectionName();
               indent(builder, indent);
               builder.append("Remote Connection Name: ").append(connName).append(newLine);
               
            }
            else
            {
               indent(builder, indent);
               builder.append("Initial conditions not available.");
            }
            
            // viewport specific
            if (regionModel instanceof TaskFlowRegionModelViewPort)
            {
               // The viewport id is only read for an active binding. Any exception from reading it
               // is folded into the printed value, so one failing region does not stop the dump.
               if (isActive)
               {
                  String viewPortId = "unknown";
                  try
                  {
                    viewPortId = ((TaskFlowRegionModelViewPort)regionModel).getViewPortId();   
                  }
                  catch (Exception e)
                  {
                    viewPortId = String.format("unknown [%s]", e.getLocalizedMessage());
                  }
                  
                  indent(builder, indent);
                  builder.append("ViewPortId: ").append(viewPortId).append(newLine);
               }               
            }
         }
         else
         {
            indent(builder, indent);
            builder.append("No region model available.");
         }
         
      }
      
      // recurse
      List children = bindingContainer.getRegionBindings();
      // Only children that are DCBindingContainer instances are visited; other entries are
      // ignored.
      if (children != null)
      {
         for (Object o : children)
         {
           if (o instanceof DCBindingContainer)
           {
             DCBindingContainer child = (DCBindingContainer)o;
             getBindingHierarchyDumpRecurse(child, builder, indent+1);
           }
         }
      }
   }
   
   /**
    * Appends two spaces per level; a count of 3 gives six spaces, and zero or negative counts add
    * nothing.
    */
   private static void indent(StringBuilder builder, int count)
   {
      for (int i = 0; i < count; i++)
         builder.append("  ");
   }
   
   /**
    * Finds the nearest enclosing taskflow binding of the given binding.
    * @param binding the taskflow binding
    * @return the parent taskflow binding, or null if there is none
    */
   static DCTaskFlowBinding getParentTaskFlowBinding(DCTaskFlowBinding binding)
   {
      // The search starts at the binding's region container, so the binding itself is never
      // returned. Non-taskflow containers on the way are skipped until the first taskflow binding
      // or the top is reached.
      DCTaskFlowBinding result = null;
      DCBindingContainer parent = binding.getRegionContainer();
      while (parent != null)
      {
         if (parent instanceof DCTaskFlowBinding)
         {
            result = (DCTaskFlowBinding)parent;
            break;
         }
         parent = parent.getRegionContainer();
      }
      
      return result;
   }
   
   /**
    * Gets the RemoteTaskFlowRequest for the current request.
    * @return the request
    * @throws IllegalStateException if it is not in the request map
    */
   public static RemoteTaskFlowRequest getRemoteRequest()
   {
      // Reads the request object from the current faces request map under a fixed key; it must
      // have been stored there earlier in the same request.
      Map<String, Object> requestMap =
         FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
      RemoteTaskFlowRequest request =
         (RemoteTaskFlowRequest)requestMap.get("_adfc.remoteRegionRequest");
      if (request == null)
         throw new IllegalStateException("RemoteTaskFlowRequest not found in request map");
      
      return request;
   }
   
   /**
    * Gets the RemoteTaskFlowResponse for the current request.
    * @return the response
    * @throws IllegalStateException if it is not in the request map
    */
   public static RemoteTaskFlowResponse getRemoteResponse()
   {
      // Same lookup as getRemoteRequest, using the response key.
      Map<String, Object> requestMap =
         FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
      RemoteTaskFlowResponse response =
         (RemoteTaskFlowResponse)requestMap.get("_adfc.remoteRegionResponse");
      if (response == null)
         throw new IllegalStateException("RemoteTaskFlowResponse not found in request map");
      
      return response;
   }
   
   /**
    * Returns the first taskflow binding in the current region tree whose region model is a remote
    * consumer, or null when there is no root container or no such binding.
    */
   public static DCTaskFlowBinding getRemoteRegionBinding()
   {
      DCTaskFlowBinding remoteBinding = null;

      DCBindingContainer rootContainer = 
         getRootBindingContainer();
      if (rootContainer != null)
         remoteBinding = getRemoteRegionBindingRecurse(rootContainer);
      
      return remoteBinding;
   }
   
   /**
    * Pre-order, depth-first search: the container itself is checked first, then each
    * DCBindingContainer child in list order, stopping at the first match.
    */
   private static DCTaskFlowBinding getRemoteRegionBindingRecurse(DCBindingContainer container)
   {
      DCTaskFlowBinding result = null;
      if (container != null)
      {
         if (container instanceof DCTaskFlowBinding)
         {
            DCTaskFlowBinding tfBinding = (DCTaskFlowBinding)container;
            // Unlike the dump, this calls getRegionModel without an argument.
            TaskFlowRegionModelBase regionModel = tfBinding.getRegionModel();
            if (regionModel instanceof TaskFlowRegionModelRemoteConsumer)
               result = tfBinding;
         }

         if (result == null)
         {
            List childContainer = container.getRegionBindings();
            if (childContainer != null)
            {
               Iterator iterator = childContainer.iterator();
               while (iterator.hasNext())
               {
                  Object ctr = iterator.next();
                  if (ctr instanceof DCBindingContainer)
                  {
                     DCBindingContainer child = (DCBindingContainer)ctr;
                     result = getRemoteRegionBindingRecurse(child);
                     if (result != null)
                        break;
                  }
               }
               
            }
         }
      }
      return result;
   }
   
   /**
    * Climbs from the binding context's current bindings entry through getRegionContainer until a
    * container with no region container remains. Returns null when there is no binding context, or
    * when the current entry is not a DCBindingContainer.
    */
   private static DCBindingContainer getRootBindingContainer()
   {
      DCBindingContainer root = null;
      BindingContext bindingContext = BindingUtils.getBindingContext();
      if (bindingContext != null)
      {
         BindingContainer ctr =
            bindingContext.getCurrentBindingsEntry();
         if (ctr instanceof DCBindingContainer)
         {
            root = (DCBindingContainer)ctr;
            while (root.getRegionContainer() != null)
            {
               root = root.getRegionContainer();
            }
         }
      }
      
      return root;
   }
   
   /**
    * Adds the region context to a TimedEvent.  If the TaskFlowContext
    * cannot be determined, the unkonwn taskflow id will be used.
    * @param event
    * @param taskFlowBinding
    */
   static void addRegionContextToTimedEvent(TimedEvent event,
                                            DCTaskFlowBinding taskFlowBinding)
   {
      // The child viewport is found by using the binding's full name as a client id.
      ControllerContextFwk controllerContext =
         ControllerContextFwk.getInstanceFwk();
      ViewPortContextFwk  childViewPortContext =
         controllerContext.getViewPortByClientId(taskFlowBinding.getFullName());

      String bindingName = taskFlowBinding.getName();
      String bindingExpression = taskFlowBinding.getDebugValue();
      // These defaults are kept when no child viewport exists: the undetermined taskflow id and an
      // empty viewport id.
      TaskFlowId taskFlowId = TimedEvent.UNDETERMINED_TASKFLOW_ID;
      String viewPortId = "";
      
      if (childViewPortContext != null)
      {
         // get the taskflow id
         TaskFlowContext tfc = null;
         // Failures reading the taskflow context are swallowed so the event is still filled, with
         // the taskflow id left at its default.
         try
         {
           tfc = childViewPortContext.getTaskFlowContext();
           if (tfc != null)
             taskFlowId = tfc.getTaskFlowId();
         }
         catch (Exception e)
         {
           // ignored
         }
         
         // get the viewPortId
         viewPortId = childViewPortContext.getViewPortId();
      }
      
      // add them to the TimedEvent
      event.addContext(TimedEvent.CONTEXT.REGION_NAME, bindingName);
      // Together with the region name above, these entries are added in every case, using the
      // defaults where the lookups found nothing.
      event.addContext(TimedEvent.CONTEXT.REGION_EXPRESSION, bindingExpression);
      event.addContext(taskFlowId);
      event.addContext(TimedEvent.CONTEXT.VIEWPORT, viewPortId);
   }
}
