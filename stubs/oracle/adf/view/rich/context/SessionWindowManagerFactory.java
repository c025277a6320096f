/*
 * Stand-in for the window manager that the rich UI hands to Trinidad as its WindowManagerFactory
 * service: every session has one window, created on first use, whose id is unique in the JVM
 * and which is new in the request that created it.
 * Trinidad finds it through a service file,
 * META-INF/services/org.apache.myfaces.trinidad.context.WindowManagerFactory, naming this class.
 */
package oracle.adf.view.rich.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.Window;
import org.apache.myfaces.trinidad.context.WindowManager;
import org.apache.myfaces.trinidad.context.WindowManagerFactory;
import org.apache.myfaces.trinidad.event.WindowLifecycleListener;

public class SessionWindowManagerFactory extends WindowManagerFactory {
  private static final WindowManager MANAGER = new SessionWindowManager();

  @Override
  public WindowManager getWindowManager(ExternalContext extContext) {
    return MANAGER;
  }

  private static class SessionWindowManager extends WindowManager {
    private static final String WINDOW_KEY = SessionWindowManager.class.getName() + ".window";
    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * @return the session's window, created on first use
     */
    @Override
    public Window getCurrentWindow(ExternalContext extContext) {
      Map<String, Object> sessionMap = extContext.getSessionMap();
      SessionWindow window = (SessionWindow)sessionMap.get(WINDOW_KEY);
      if (window == null) {
        window = new SessionWindow("w" + sCount.incrementAndGet());
        sessionMap.put(WINDOW_KEY, window);
        extContext.getRequestMap().put(WINDOW_KEY, window);
      }
      return window;
    }

    @Override
    public Map<String, ? extends Window> getWindows(ExternalContext extContext) {
      Window window = getCurrentWindow(extContext);
      return Collections.singletonMap(window.getId(), window);
    }

    /**
     * No window lifecycle events are raised, so listeners are not kept.
     */
    @Override
    public void addWindowLifecycleListener(ExternalContext extContext,
                                           WindowLifecycleListener listener) { }

    @Override
    public void removeWindowLifecycleListener(ExternalContext extContext,
                                              WindowLifecycleListener listener) { }

    /**
     * The window lives in the session, so there is no state to write into the page.
     */
    @Override
    public void writeState(FacesContext context) { }
  }

  private static class SessionWindow extends Window {
    private static final long serialVersionUID = 1L;

    private final String mId;
    private final Map<String, Object> mWindowMap = new HashMap<String, Object>();

    SessionWindow(String id) {
      mId = id;
    }

    @Override
    public String getId() {
      return mId;
    }

    @Override
    public LifecycleState getLifecycleState() {
      return LifecycleState.OPEN;
    }

    @Override
    public Usage getUsage() {
      return Usage.FRAME;
    }

    /**
     * @return true in the request that created the window
     */
    @Override
    public boolean isNew() {
      Map<String, Object> requestMap =
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
      return requestMap.get(SessionWindowManager.WINDOW_KEY) == this;
    }

    @Override
    public Map<String, Object> getWindowMap() {
      return mWindowMap;
    }
  }
}
