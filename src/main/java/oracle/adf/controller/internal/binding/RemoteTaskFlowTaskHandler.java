package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.remote.RemoteApplicationRequest;

/**
 * Runs a remote region's task flow in the producer application. Its one argument is the
 * consumer's {@link RemoteTaskFlowRequest}; it puts that request and a new
 * {@link RemoteTaskFlowResponse} into the request map, where the producer's task flow binding
 * finds them, runs the producer page that holds the region, and returns the filled response.
 */
public class RemoteTaskFlowTaskHandler implements RemoteApplicationRequest.TaskHandler {

  public Serializable handleTask(RemoteApplicationRequest request, Serializable[] args) {
    RemoteTaskFlowRequest remoteRequest = (RemoteTaskFlowRequest)args[0];
    remoteRequest.setConsumerHost(request.getConsumerHost());
    RemoteTaskFlowResponse remoteResponse = new RemoteTaskFlowResponse();

    Map<String, Object> requestMap =
      FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
    requestMap.put(Constants.REMOTE_REQUEST, remoteRequest);
    requestMap.put(Constants.REMOTE_RESPONSE, remoteResponse);

    request.renderPage();
    return remoteResponse;
  }
}
