/*
 * Stand-in for the rich UI's link from a consumer's remote region to a producer application. The
 * producer is reached in the same JVM: the host registers it under the URL of its connection (a
 * loopback URL that is never opened). send copies the request to the producer as if over the wire,
 * lets the producer serve it in its own request contexts, and copies the response back; the
 * consumer's FacesContext, Trinidad RequestContext and ADFContext are put back afterwards.
 */
package oracle.adf.view.rich.remote;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;

import oracle.adf.share.ADFContext;

import org.apache.myfaces.trinidad.context.RequestContext;

public class RemoteApplicationInstance implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * A producer application in this JVM, implemented by the host.
   */
  public interface Producer {
    /**
     * Serves one request of a consumer's instance: opens the producer's own request (its
     * FacesContext and other request contexts, in the session it keeps for the instance), calls
     * request.runTasks with a runnable that runs its page once, closes the request and returns
     * the results.
     * @param instanceId the id of the consumer's instance
     * @param request the consumer's request
     * @return the task results by task id
     */
    Map<String, Serializable> service(String instanceId, RemoteApplicationRequest request);

    /**
     * Drops what the producer keeps for the instance.
     */
    void invalidate(String instanceId);
  }

  private static final Map<URI, Producer> sProducers = new ConcurrentHashMap<URI, Producer>();

  private final URI mUri;
  private final String mId = UUID.randomUUID().toString();
  private boolean mValid = true;

  /**
   * Host side: makes a producer application reachable at a URL.
   * @param url the URL, as given in the connection's invoke URL
   */
  public static void registerProducer(String url, Producer producer) {
    sProducers.put(toURI(url), producer);
  }

  /**
   * Host side: the producer application at the URL is no longer reachable.
   */
  public static void unregisterProducer(String url) {
    sProducers.remove(toURI(url));
  }

  /**
   * @param uri the URI of the producer application
   */
  public RemoteApplicationInstance(URI uri) {
    mUri = uri;
  }

  /**
   * @return false once the instance has been invalidated
   */
  public boolean isValid() {
    return mValid;
  }

  /**
   * Sends a request to the producer application and returns its response.
   * @throws IllegalStateException if no producer is registered at the URI
   */
  public RemoteApplicationResponse send(RemoteApplicationRequest request) {
    Producer producer = sProducers.get(mUri);
    if (producer == null) {
      throw new IllegalStateException("No producer application at " + mUri);
    }
    RemoteApplicationRequest wireRequest = copy(request);
    FacesContext facesContext = FacesContext.getCurrentInstance();
    RequestContext requestContext = RequestContext.getCurrentInstance();
    ADFContext adfContext = ADFContext.setCurrent(null);
    if (requestContext != null) {
      requestContext.release();
    }
    CurrentFacesContext.set(null);
    Map<String, Serializable> results;
    try {
      results = producer.service(mId, wireRequest);
    } finally {
      RequestContext producerContext = RequestContext.getCurrentInstance();
      if (producerContext != null) {
        producerContext.release();
      }
      if (requestContext != null) {
        requestContext.attach();
      }
      ADFContext.setCurrent(adfContext);
      CurrentFacesContext.set(facesContext);
    }
    return copy(new RemoteApplicationResponse(results));
  }

  /**
   * Ends this instance and tells the producer application to drop what it keeps for it.
   */
  public void invalidate() {
    mValid = false;
    Producer producer = sProducers.get(mUri);
    if (producer != null) {
      producer.invalidate(mId);
    }
  }

  private static URI toURI(String url) {
    String s = url.trim();
    if (!s.endsWith("/")) {
      s += "/";
    }
    return URI.create(s);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Serializable> T copy(T value) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(value);
      out.close();
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      return (T)in.readObject();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Reaches the protected setter of the current FacesContext.
   */
  private abstract static class CurrentFacesContext extends FacesContext {
    static void set(FacesContext context) {
      setCurrentInstance(context);
    }
  }
}
