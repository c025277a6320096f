/*
 * Stand-in for the binding layer's binding container: the bindings of a page (or of a region
 * nested in a page) built from a definition. It holds executable bindings and nested containers
 * by name, parameters, an event dispatcher and a region controller; it evaluates EL through the
 * current FacesContext, refreshes its executables and releases them with itself.
 */
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.events.EventDispatcher;

public class DCBindingContainer implements RegionBinding, DCIExecutable {
  /**
   * Cached result of the view permission check: DEFAULT means not yet calculated.
   */
  public enum CalculatedViewable {
    DEFAULT, TRUE, FALSE
  }

  /**
   * The kind of refresh running on a container: none, prepare (refresh flag 2, the model is
   * prepared) or render (any other refresh flag: 1 before rendering, -1 an explicit refresh).
   */
  public enum EnumRefreshType {
    none, prepare, render
  }

  private static final AtomicLong sTokenCounter = new AtomicLong();

  /**
   * The parameters of this container (DCParameter), or null when it has none.
   */
  protected ArrayList mParamsList;

  private DCBindingContainerDef mDef;
  private String mName;
  private BindingContext mBindingContext;
  private DCBindingContainer mParent;
  private final Map<String, DCIExecutable> mExecutables =
    new LinkedHashMap<String, DCIExecutable>();
  private EventDispatcher mEventDispatcher;
  private RegionController mRegionController;
  private CalculatedViewable mViewable = CalculatedViewable.DEFAULT;
  private EnumRefreshType mTransientRefreshType = EnumRefreshType.none;
  private boolean mReleased;
  private boolean mTokenValidation;
  private final String mStateToken = Long.toString(sTokenCounter.incrementAndGet(), 36);

  public DCBindingContainer() {
  }

  /**
   * Called by the definition that creates the container.
   */
  void setUp(DCBindingContainerDef def, String name, BindingContext ctx,
             DCBindingContainer parent) {
    mDef = def;
    mName = name;
    mBindingContext = ctx;
    mParent = parent;
  }

  public String getName() {
    return mName;
  }

  /**
   * @return the name, prefixed by the parent container's full name and a dot.
   */
  public String getFullName() {
    return (mParent == null) ? mName : mParent.getFullName() + "." + mName;
  }

  public DCBindingContainerDef getDef() {
    return mDef;
  }

  public BindingContext getBindingContext() {
    return mBindingContext;
  }

  /**
   * @return the container holding this one as an executable or nested container, or null.
   */
  public DCBindingContainer getBindingContainer() {
    return mParent;
  }

  /**
   * @return the container above this one in the region hierarchy, or null for a page's root.
   */
  public DCBindingContainer getRegionContainer() {
    return mParent;
  }

  /**
   * @return the executable binding of that name, else the value of the parameter of that name,
   * else null.
   */
  protected Object internalGet(String key) {
    Object result = mExecutables.get(key);
    if (result == null && mParamsList != null) {
      for (DCParameter param : getParametersList()) {
        if (param.getName().equals(key))
          return param.getValue();
      }
    }
    return result;
  }

  // ---- executables and nested containers

  public DCIExecutable findExecutableBinding(String name) {
    return mExecutables.get(name);
  }

  public void addExecutableBinding(DCIExecutable exec) {
    mExecutables.put(exec.getName(), exec);
  }

  public void removeExecutableBinding(String name) {
    mExecutables.remove(name);
  }

  /**
   * @return the executables and nested containers, in the order they were added.
   */
  public List getExecutableBindings() {
    return new ArrayList<DCIExecutable>(mExecutables.values());
  }

  /**
   * Adds a container nested in this one; it is found by name like an executable.
   */
  public void addNestedBindingContainer(DCBindingContainer ctr) {
    ctr.mParent = this;
    mExecutables.put(ctr.getName(), ctr);
  }

  public List<RegionBinding> getRegionBindings() {
    List<RegionBinding> result = new ArrayList<RegionBinding>();
    for (DCIExecutable exec : mExecutables.values()) {
      if (exec instanceof RegionBinding)
        result.add((RegionBinding) exec);
    }
    return result;
  }

  // ---- parameters and EL

  /**
   * @return the parameters, or null when the container has none.
   */
  public List<DCParameter> getParametersList() {
    return mParamsList;
  }

  /**
   * Sets the expression of the parameter of that name.
   */
  public void setParameterExpression(String name, String expression) {
    for (DCParameter param : getParametersList()) {
      if (param.getName().equals(name))
        param.setExpression(expression);
    }
  }

  /**
   * Evaluates an EL expression through the current FacesContext.
   *
   * @param throwErrors whether an evaluation error is thrown; if false it gives null.
   */
  public Object evaluateParameter(String expression, boolean throwErrors) {
    try {
      return DCUtil.elEvaluate(mBindingContext, this, expression);
    } catch (RuntimeException e) {
      if (throwErrors)
        throw e;
      return null;
    }
  }

  // ---- events and regions

  public EventDispatcher getEventDispatcher() {
    if (mEventDispatcher == null)
      mEventDispatcher = new EventDispatcherImpl(this);
    return mEventDispatcher;
  }

  public void setEventDispatcher(EventDispatcher dispatcher) {
    mEventDispatcher = dispatcher;
  }

  public RegionController getRegionController() {
    return mRegionController;
  }

  public void setRegionController(RegionController controller) {
    mRegionController = controller;
  }

  // ---- refresh

  /**
   * Refreshes the executables: each one its definition allows (isRefreshable) and, unless the
   * flag is -1 (an explicit refresh of all), that needs it (refreshIfNeeded). An executable with
   * a region controller has the controller refresh its region; another one refreshes itself.
   *
   * @param refreshFlag 2 while the model is prepared, 1 before rendering, -1 explicit.
   */
  public void refresh(int refreshFlag) {
    EnumRefreshType previous = mTransientRefreshType;
    mTransientRefreshType =
      (refreshFlag == 2) ? EnumRefreshType.prepare : EnumRefreshType.render;
    try {
      internalRefreshControl(refreshFlag, refreshFlag != -1);
    } finally {
      mTransientRefreshType = previous;
    }
  }

  protected void internalRefreshControl(int refreshFlag, boolean executeIfNeeded) {
    for (DCIExecutable exec : new ArrayList<DCIExecutable>(mExecutables.values())) {
      DCBindingContainer child = (DCBindingContainer) exec;
      if (child.isReleased())
        continue;
      if (child.getDef().isRefreshable(this, exec, refreshFlag) &&
          (!executeIfNeeded || exec.refreshIfNeeded())) {
        RegionController controller = child.getRegionController();
        if (controller != null)
          controller.refreshRegion(child, refreshFlag);
        else
          child.refresh(refreshFlag);
      }
    }
  }

  /**
   * @return true if the definition has no refresh condition or it evaluates to true.
   */
  public boolean refreshIfNeeded() {
    String condition = mDef.getRefreshExpression();
    if (condition == null || condition.length() == 0)
      return true;
    Object value = evaluateParameter(condition, true);
    return value != null && Boolean.valueOf(value.toString());
  }

  /**
   * @return the kind of refresh running on this container.
   */
  public EnumRefreshType getTransientRefreshType() {
    return mTransientRefreshType;
  }

  /**
   * @return true if the definition was invalidated since this container was built from it.
   */
  public boolean hasDefinitionBeenUpdated() {
    return mDef.isInvalidated();
  }

  // ---- release

  public void release() {
    release(0);
  }

  /**
   * Releases the executables and nested containers (with the same flags), then this container,
   * which leaves its parent so that a look-up by name no longer finds it.
   */
  public void release(int flags) {
    for (DCIExecutable exec : new ArrayList<DCIExecutable>(mExecutables.values())) {
      ((DCBindingContainer) exec).release(flags);
    }
    mReleased = true;
    if (mParent != null)
      mParent.mExecutables.remove(mName, this);
  }

  public boolean isReleased() {
    return mReleased;
  }

  // ---- security

  /**
   * @return true if the definition lets the current user view this container; calculated once
   * until the flag is reset to DEFAULT.
   */
  public boolean isViewable() {
    if (mViewable == CalculatedViewable.DEFAULT) {
      mViewable = mDef.isViewAuthorized(mBindingContext) ? CalculatedViewable.TRUE
                                                         : CalculatedViewable.FALSE;
    }
    return mViewable == CalculatedViewable.TRUE;
  }

  protected CalculatedViewable getViewableFlagInternal() {
    return mViewable;
  }

  protected void setViewableFlagInternal(CalculatedViewable viewable) {
    mViewable = viewable;
  }

  // ---- state token

  public void setEnableTokenValidation(boolean enable) {
    mTokenValidation = enable;
  }

  public boolean isTokenValidationEnabled() {
    return mTokenValidation;
  }

  /**
   * With token validation on, throws IllegalStateException unless the token is this container's.
   */
  public void validateToken(String sState) {
    if (mTokenValidation && !mStateToken.equals(sState))
      throw new IllegalStateException("Binding container " + getFullName() +
                                      " does not match state token " + sState);
  }
}
