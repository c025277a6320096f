/*
 * Stand-in for the rich UI's region model of a remote region, whose content comes from a producer
 * application. Refreshing the model is one round trip to the producer: a request is built, the
 * model adds its tasks in beforeRequest, the request goes through the model's remote application
 * instance (kept in the model's remote attribute map) and the model reads the response in
 * afterRequest. The region component refreshes the model while it renders the region, between
 * processBeginRegion and processEndRegion.
 */
package oracle.adf.view.rich.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;
import oracle.adf.view.rich.remote.RemoteApplicationResponse;

public abstract class RemoteRegionModel extends RegionModel {
  private static final long serialVersionUID = 1L;

  private static final String INSTANCE_KEY = "remoteApplicationInstance";

  private transient boolean mRefreshQueued = false;

  /**
   * Adds the model's tasks to a request for the producer.
   * @param storage kept from beforeRequest to afterRequest of the same round trip
   */
  public abstract void beforeRequest(RemoteApplicationRequest req, Map<String, Object> storage);

  /**
   * Reads the producer's response.
   * @param storage kept from beforeRequest to afterRequest of the same round trip
   */
  public abstract void afterRequest(RemoteApplicationResponse resp, Map<String, Object> storage);

  /**
   * @return the URI of the producer application
   */
  public abstract URI getURI();

  /**
   * @return true if the connection asks that requests carry the consumer's identity
   */
  public abstract boolean isAuthorizationRequired();

  /**
   * @return the attributes kept for this region's link to the producer
   */
  public abstract Map<String, Serializable> getRemoteAttributeMap();

  /**
   * @return the link to the producer application, or null before the first round trip
   */
  public RemoteApplicationInstance getRemoteApplicationInstance() {
    return (RemoteApplicationInstance)getRemoteAttributeMap().get(INSTANCE_KEY);
  }

  /**
   * Asks the region component for a round trip to the producer in this request.
   */
  public void queueRefreshEvent() {
    mRefreshQueued = true;
  }

  /**
   * @return true if a round trip was asked for since the last one
   */
  public boolean isRefreshQueued() {
    return mRefreshQueued;
  }

  /**
   * Makes one round trip to the producer application.
   */
  @Override
  public void refresh(FacesContext context) {
    mRefreshQueued = false;
    RemoteApplicationInstance instance = getRemoteApplicationInstance();
    if (instance == null) {
      instance = new RemoteApplicationInstance(getURI());
      getRemoteAttributeMap().put(INSTANCE_KEY, instance);
    }
    ExternalContext extContext = context.getExternalContext();
    RemoteApplicationRequest request =
      new RemoteApplicationRequest(extContext.getRequestServerName());
    Map<String, Object> storage = new HashMap<String, Object>();
    beforeRequest(request, storage);
    afterRequest(instance.send(request), storage);
  }

  /**
   * The producer does not send the region's outcomes, so a remote region offers none.
   */
  @Override
  public Set<String> getCapabilities() {
    return Collections.emptySet();
  }

  /**
   * The producer does not send the region's actions, so a remote region offers none.
   */
  @Override
  public List<RegionAction> getActions() {
    return Collections.emptyList();
  }
}
