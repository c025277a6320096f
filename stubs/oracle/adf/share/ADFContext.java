/*
 * Stand-in for the framework's context (oracle.adf.share.ADFContext), which no registry serves.
 * The host creates one over its request, session and application scope maps (for example those
 * of the JSF ExternalContext), gives it the metadata store session, and binds it to the thread
 * with setCurrent.
 */
package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

import oracle.adf.share.security.SecurityContext;

public class ADFContext
{
  private static final ThreadLocal<ADFContext> sCurrent =
    new ThreadLocal<ADFContext>();

  private final Map<String, Object> mRequestScope;
  private final Map<String, Object> mSessionScope;
  private final Map<String, Object> mApplicationScope;
  private Object mMDSSession;
  private SecurityContext mSecurityContext = new SecurityContext();

  /**
   * Creates a context over the given scope maps.
   */
  public ADFContext(Map<String, Object> requestScope,
                    Map<String, Object> sessionScope,
                    Map<String, Object> applicationScope)
  {
    mRequestScope = requestScope;
    mSessionScope = sessionScope;
    mApplicationScope = applicationScope;
  }

  /**
   * @return the context bound to this thread; if none is, a new context
   *         over empty scopes is bound and returned
   */
  public static ADFContext getCurrent()
  {
    ADFContext context = sCurrent.get();
    if (context == null)
    {
      context = new ADFContext(new HashMap<String, Object>(),
                               new HashMap<String, Object>(),
                               new HashMap<String, Object>());
      sCurrent.set(context);
    }
    return context;
  }

  /**
   * @return the context bound to this thread, or null
   */
  public static ADFContext findCurrent()
  {
    return sCurrent.get();
  }

  /**
   * Binds a context to this thread.
   * @param context the context, or null to unbind
   * @return the context bound before, or null
   */
  public static ADFContext setCurrent(ADFContext context)
  {
    ADFContext previous = sCurrent.get();
    if (context == null)
      sCurrent.remove();
    else
      sCurrent.set(context);
    return previous;
  }

  public Map<String, Object> getRequestScope()
  {
    return mRequestScope;
  }

  public Map<String, Object> getSessionScope()
  {
    return mSessionScope;
  }

  /**
   * @return the metadata store session the host set, or null
   */
  public Object getBaseMDSSessionAsObject()
  {
    return mMDSSession;
  }

  /**
   * Sets the metadata store session.
   * @param session the session
   */
  public void setBaseMDSSession(Object session)
  {
    mMDSSession = session;
  }

  /**
   * @return the security context of the current user; until the host sets
   *         one, a context with authorization off
   */
  public SecurityContext getSecurityContext()
  {
    return mSecurityContext;
  }

  /**
   * Sets the security context of the current user.
   * @param securityContext the security context
   */
  public void setSecurityContext(SecurityContext securityContext)
  {
    mSecurityContext = securityContext;
  }

  /**
   * @return the application's connections by name; they live in the application scope
   */
  public ConnectionsContext getConnectionsContext()
  {
    return new ConnectionsContext(mApplicationScope);
  }

  /**
   * The application's named connections, which the host binds.
   */
  public static class ConnectionsContext
  {
    private static final String CONNECTIONS_KEY = "oracle.adf.share.connections";

    private final Map<String, Object> mScope;

    ConnectionsContext(Map<String, Object> scope)
    {
      mScope = scope;
    }

    /**
     * @param name the connection name
     * @return the connection bound under the name, or null
     */
    public Object lookup(String name) throws NamingException
    {
      Map<String, Object> connections = (Map<String, Object>)mScope.get(CONNECTIONS_KEY);
      return connections == null ? null : connections.get(name);
    }

    /**
     * Binds a connection under a name, replacing one bound before.
     */
    public void bind(String name, Object connection)
    {
      Map<String, Object> connections = (Map<String, Object>)mScope.get(CONNECTIONS_KEY);
      if (connections == null)
      {
        connections = new HashMap<String, Object>();
        mScope.put(CONNECTIONS_KEY, connections);
      }
      connections.put(name, connection);
    }
  }
}
