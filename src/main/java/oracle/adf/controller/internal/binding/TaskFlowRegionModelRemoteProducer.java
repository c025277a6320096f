/*
 * Runs a task flow region on behalf of a remote consumer. The task flow id and input parameters
 * are read from the remote request held by RegionUtils, and results are written to the remote
 * response. When the region begins, contextual events sent by the consumer are queued on the
 * binding's event dispatcher and then cleared from the request. When the region ends after render
 * preparation, the view id, the contextual event flag and the data-dirty flag are written to the
 * response once. Viewport creation first checks the flow definition, and the nested dispatch
 * logic, installed for each binding, also queues locally raised events for the consumer.
 */
package oracle.adf.controller.internal.binding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.util.TaskFlowUtils;
import oracle.adf.controller.metadata.MetadataService;
import oracle.adf.controller.metadata.model.DataControlScopeType;
import oracle.adf.controller.metadata.model.TaskFlowDefinition;
import oracle.adf.controller.metadata.model.TransactionType;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventDispatcher;
import oracle.adf.model.events.EventProducer;
import oracle.adf.model.events.RemoteEvent;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adfinternal.controller.InternalConstants;
import oracle.adfinternal.controller.config.ControllerSystemProperty;
import oracle.adfinternal.controller.util.LogUtils;

public class TaskFlowRegionModelRemoteProducer extends TaskFlowRegionModelViewPort
{
  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(TaskFlowRegionModelRemoteProducer.class);
  
  public TaskFlowRegionModelRemoteProducer(DCTaskFlowBinding binding)
  {
    super(binding);

    // The cast assumes the binding's dispatcher is a TaskFlowEventDispatcherImpl. Its dispatch
    // logic is replaced so that events raised inside the region go to the parent and are also
    // collected for the remote consumer.
    TaskFlowEventDispatcherImpl dispatcher =
      (TaskFlowEventDispatcherImpl)binding.getEventDispatcher();

    dispatcher.setDispatchLogic(new RemoteTaskFlowProducerEventDispatcherImpl(binding));
  }
  
  @Override
  public void setTaskFlowBinding(DCTaskFlowBinding binding)
  {
    super.setTaskFlowBinding(binding);
    
    // A null binding has no dispatcher to rewire. Any other binding gets the same remote dispatch
    // logic that the constructor installs, so swapping bindings keeps events flowing to the
    // consumer.
    if (binding != null)
    {    
      TaskFlowEventDispatcherImpl dispatcher = (TaskFlowEventDispatcherImpl)binding.getEventDispatcher();
      dispatcher.setDispatchLogic(new RemoteTaskFlowProducerEventDispatcherImpl(binding));
    }
  }

  @Override
  public Map<String,Object> getInputParameterValues()
  {
    // Values come from the current remote request rather than from the binding.
    // createRegionViewPortContext checks them against the flow definition's required parameters.
    return RegionUtils.getRemoteRequest().getInputParameters();
  }  

  @Override
  public TaskFlowId getTaskFlowId()
  {
    // The flow to run is named by the remote request. createRegionViewPortContext looks this id up
    // and validates it before building a viewport.
    return RegionUtils.getRemoteRequest().getTaskFlowId();
  }
  
  /**
   * Executes some actions when a new region is entered by the page lifecycle.
   * @param context the FacesContext
   */
  public void processBeginRegion(FacesContext context, RegionSite regionSite)
  {
    // The base begin-region work runs first, and only then are the consumer's events queued on
    // this binding's dispatcher.
    super.processBeginRegion(context, regionSite);

    // queue any events received from the remote consumer
    RemoteTaskFlowRequest request = RegionUtils.getRemoteRequest();
    List<AdfcRemoteEvent> ctxEvents = request.getCtxEvents();
    
    if (ctxEvents != null && ctxEvents.size() > 0)
    {
      queueCtxEvents(ctxEvents);
      // The list is cleared after queueing, so a later processBeginRegion call on the same request
      // object finds nothing and does not queue the same events twice.
      request.clearCtxEvents();
    }    
  }

  public void processEndRegion(FacesContext facesContext, RegionSite regionSite)
  {
    ControllerContextFwk ctrlCtx = ControllerContextFwk.getInstanceFwk();
    
    // push the response back to the consumer
    if (ctrlCtx.isRenderResponsePhase())
      if (ctrlCtx.isPrepareRenderCompleted())
      {
        prepareRemoteResponse(facesContext);
      }
    
    // The base end-region work runs after the response has been filled in.
    super.processEndRegion(facesContext, regionSite);   
  }

  protected void queueParentActions(FacesContext facesContext,
                                    RegionSite regionSite,
                                    List<ParentActionEvent> parentActions) 
  {
    // A null regionSite throws IllegalArgumentException. Otherwise the parent actions are not run
    // locally but are added to the remote response for the consumer.
    if (regionSite == null)
      throw new IllegalArgumentException("regionSite must not be null");

    // add the parent actions to the remote response that is
    // eventually sent to the consumer.
    RemoteTaskFlowResponse response = RegionUtils.getRemoteResponse();
    response.addParentActions(parentActions);   
  }

  @Override
  protected ViewPortContextFwk createRegionViewPortContext()
  {
    ViewPortContextFwk viewPort = null;

    TaskFlowId id = getTaskFlowId();
    Throwable cause = null;
    
    // If this id already failed validation, every check is skipped and null is returned instead of
    // throwing again. The warning and incident for an id are therefore raised once, until the
    // stored failed id changes.
    if (getFailedTaskFlowId() == null || !getFailedTaskFlowId().equals(id))
    {
      ExceptionKey exceptionKey = null;
      TaskFlowDefinition taskFlowDef = null;
      
      // With a null id there is no lookup and no validation, so exceptionKey stays null and the
      // base viewport is created.
      if (id != null)
      {
        try
        {
          taskFlowDef = MetadataService.getInstance().getTaskFlowDefinition(id);
          
          if (taskFlowDef == null)
            exceptionKey = ExceptionKey.UNKNOWN_REMOTE_TASK_FLOW_ID;
        }
        catch (ControllerException e)
        {
          // A lookup failure is reported the same way as a missing definition, but the
          // ControllerException is kept as the cause.
          exceptionKey = ExceptionKey.UNKNOWN_REMOTE_TASK_FLOW_ID;
          cause = e;
        }
      }

      if (taskFlowDef != null)
      {
        // The checks run in order, and each match overwrites exceptionKey, so the parameter check
        // has the last word. For example, a flow that is not remotely invocable and also lacks a
        // required parameter throws REQUIRED_TASK_FLOW_PARAMETER_NOT_SPECIFIED.
        if (taskFlowDef.getVisibility() == null || !taskFlowDef.getVisibility().isRemotelyInvocable())
          exceptionKey = ExceptionKey.TASK_FLOW_NOT_REMOTE_INVOCABLE;
        else
        {
          if (taskFlowDef.getDataControlScopeType() == DataControlScopeType.SHARED)
            exceptionKey = ExceptionKey.REMOTE_TASK_FLOW_INVALID_SHARED_DC_SCOPE;
          else if (taskFlowDef.getTransactionType() == TransactionType.REQUIRES_EXISTING_TRANSACTION)
            exceptionKey = ExceptionKey.REMOTE_TASK_FLOW_EXPECTS_EXISTING_TRANSACTION;
        }
        
        Map<String,Object> params = getInputParameterValues();

        if (!TaskFlowUtils.validateInputParams(params, taskFlowDef))
          exceptionKey = ExceptionKey.REQUIRED_TASK_FLOW_PARAMETER_NOT_SPECIFIED;        
      }

      if (exceptionKey != null)
      {
        // The failed id is recorded before throwing, so the next call for the same id returns null
        // rather than repeating the warning and incident.
        setFailedTaskFlowId(id);

        String consumerHost = RegionUtils.getRemoteRequest().getConsumerHost();
        // The message arguments are the task flow id and the consumer host taken from the remote
        // request.
        ControllerException exp = new ControllerException(exceptionKey, cause, new Object[] { id, consumerHost });
        LOG.warning(exp);
        LogUtils.reportIncident(null, exp);
        throw exp;
      }

      viewPort = super.createRegionViewPortContext();
    }

    return viewPort;
  }

  private void prepareRemoteResponse(FacesContext facesContext)
  {
    RemoteTaskFlowResponse response = RegionUtils.getRemoteResponse();

    // Once isResponseReady is set, later calls leave the response as it is, even if
    // processEndRegion runs again.
    if (!response.isResponseReady())
    {
      // has the region viewport navigated?
      String viewId = getViewId(facesContext);

      response.setViewId(viewId);

      // A null view id means there is no current view, so the consumer is told that no contextual
      // events are needed.
      if (viewId != null)
      {
        boolean needsCtxEvents = getTaskFlowBinding().doesCurrentViewNeedCtxEvents();
        response.setNeedsCtxEvents(needsCtxEvents);
      }
      else
        response.setNeedsCtxEvents(false);
        
      // are the region iterators sized differently to the data?
      boolean dataDirty = isDataDirty();
      response.setDataDirty(dataDirty);

      // TODO: do we need to check for "dirty" iteration bindings (in case there is logic
      //        on the remote page that calls discardNewRows() etc.)
      
      response.setResponseReady(true);
    }
  }
  
  /**
   * Each consumer event is wrapped in a producer chosen by its consumption style. Remote-style
   * events get a RemoteTaskFlowEventProducer and all others get a RemoteContextualEvent producer.
   * Both are tagged with this binding's full name as the region id and queued with the event's
   * payload.
   */
  private void queueCtxEvents(List<AdfcRemoteEvent> ctxEvents)
  {
    EventDispatcher dispatcher = getTaskFlowBinding().getEventDispatcher();

    for (AdfcRemoteEvent event : ctxEvents)
    {
      EventProducer producer = null;
      
      if (event.getEventConsumptionStyle() == Event.ConsumptionStyle.remote)
        producer = new RemoteTaskFlowEventProducer(event, getRemoteRegionId());
      else
        producer = new RemoteContextualEvent.RemoteEventProducer(event, getRemoteRegionId());
      
      dispatcher.queueEvent(producer, event.getPayload());  
    }
  }

  private String getRemoteRegionId()
  {
    return getTaskFlowBinding().getFullName();
  }
  
  /**
   * Dispatch logic that forwards events to the parent binding container as usual and also hands
   * events raised in this region to the remote response.
   */
  private static class RemoteTaskFlowProducerEventDispatcherImpl extends TaskFlowEventDispatcherImpl.TaskFlowEventDispatcherLogic
  {
    public RemoteTaskFlowProducerEventDispatcherImpl(DCTaskFlowBinding container)
    {
      super(container);
    }

    public void dispatchEventToParent(TaskFlowEventDispatcherImpl dispatcher, ArrayList eventsDefsToHandle, Event eventObject, String qualifiedProducerName)
    {
      // fire to parent binding container
      dispatcher.superDispatchEventToParent(eventsDefsToHandle, eventObject, qualifiedProducerName);
      
      boolean isFromConsumer = false;
      EventProducer producer = eventObject.getEventProducer();
      
      // Events whose producer is a RemotableEventProducer are treated as coming from the consumer,
      // so they are dispatched locally but not sent back to it.
      if (producer instanceof RemotableEventProducer)
        isFromConsumer = true;
      
      if (!isFromConsumer)
      {
        RemoteTaskFlowResponse response = RegionUtils.getRemoteResponse();
        AdfcRemoteEvent event = null;
        
        if (eventObject.getEventConsumptionStyle() == Event.ConsumptionStyle.remote)
        {
          if (LOG.isFine())
            LOG.fine(String.format("ADFc: Dispatching remote event '%s'.", eventObject.getEventName()));
          
          event = new RemoteTaskFlowEvent((RemoteEvent)eventObject, qualifiedProducerName);
        }
        else
        {
          // Non-remote events are sent only when this system property parses as true.
          // Boolean.valueOf ignores case and gives false for null or any other text, so an unset
          // property blocks them.
          String val = InternalConstants.getSystemProperty(ControllerSystemProperty.SUPPORT_DEPRECATED_REMOTE_EVENTS);
          
          if (Boolean.valueOf(val).equals(Boolean.TRUE))
          {
            if (LOG.isFine())
              LOG.fine(String.format("ADFc: Dispatching event '%s' even thought it is not remoteable.", eventObject.getEventName()));

            event = new RemoteContextualEvent(eventsDefsToHandle, eventObject, getBindingContainer(), qualifiedProducerName);
          }
          else if (LOG.isFine())
            LOG.fine(String.format("ADFc: NOT Dispatching event '%s' - %s is false", eventObject.getEventName(),
                                  ControllerSystemProperty.SUPPORT_DEPRECATED_REMOTE_EVENTS.getPropertyName()));
        }

        response.queueCtxEventForConsumer(event);
      }     
    }
  }
}
