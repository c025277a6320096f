/*
 * Stand-in for the binding layer's binding container definition. A page definition is read from
 * a page-definition XML element (pageDefinition: parameters, executables, eventMap); each
 * executable element is a definition too: the controller's task flow binding definitions, found
 * by their element names (Constants.ENAME_TASKFLOWBINDING, "multiTaskFlow"). A definition
 * creates binding containers (a page's, or a nested one) and executable bindings.
 */
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.internal.binding.Constants;
import oracle.adf.controller.internal.binding.DCMultiTaskFlowBindingDef;
import oracle.adf.controller.internal.binding.DCTaskFlowBindingDef;
import oracle.adf.model.BindingContext;
import oracle.adf.share.ADFContext;
import oracle.adf.share.security.SecurityContext;
import oracle.adf.share.security.binding.BindingPermission;
import oracle.jbo.mom.xml.DefElement;

public class DCBindingContainerDef {
  /**
   * Element name of the multi task flow executable.
   */
  private static final String ENAME_MULTITASKFLOWBINDING = "multiTaskFlow";

  /**
   * Class of the binding containers this definition creates.
   */
  protected String mBindingContainerClassName = DCBindingContainer.class.getName();

  /**
   * Definitions of the executables; the stand-in knows the task flow executables only.
   */
  protected List<DCTaskFlowBindingDef> mExecutables = new ArrayList<DCTaskFlowBindingDef>();

  private String mName;
  private DCBindingContainerDef mParentDef;
  private int mRefreshOption = 32768;
  private String mRefreshExpression;
  private final Map<String, String> mParameterDefs = new LinkedHashMap<String, String>();
  private final List<EventSubscription> mSubscriptions = new ArrayList<EventSubscription>();
  private boolean mInvalidated;

  public DCBindingContainerDef() {
  }

  /**
   * Reads the definition from its element: retrieveFromXML, then init.
   */
  public void loadFromXML(DefElement element) {
    HashMap valueTab = new HashMap();
    retrieveFromXML(element, valueTab);
    init(valueTab);
  }

  /**
   * A taskFlow element gives a task flow binding definition, a multiTaskFlow element a multi
   * task flow binding definition; other elements give none.
   */
  private static DCTaskFlowBindingDef createExecutableDef(DefElement exec) {
    if (Constants.ENAME_TASKFLOWBINDING.equals(exec.getElementName()))
      return new DCTaskFlowBindingDef();
    if (ENAME_MULTITASKFLOWBINDING.equals(exec.getElementName()))
      return new DCMultiTaskFlowBindingDef();
    return null;
  }

  /**
   * Copies the attributes init reads into the value table, under their own names (Refresh is for
   * the executable definitions that read it), and reads the child elements into this
   * definition: the parameters, the executables (each read through its own loadFromXML) and the
   * event map.
   */
  protected void retrieveFromXML(DefElement xmlElement, HashMap valueTab) {
    readXMLString(xmlElement, "id", valueTab);
    readXMLString(xmlElement, "Refresh", valueTab);
    readXMLString(xmlElement, "RefreshCondition", valueTab);
    readXMLString(xmlElement, "RefreshOption", valueTab);
    for (DefElement child : xmlElement.getChildElements()) {
      String name = child.getElementName();
      if (Constants.ENAME_PARAMETERS.equals(name)) {
        for (DefElement param : child.getChildElements()) {
          mParameterDefs.put(param.getAttribute("id"), param.getAttribute("value"));
        }
      } else if ("executables".equals(name)) {
        for (DefElement exec : child.getChildElements()) {
          DCTaskFlowBindingDef execDef = createExecutableDef(exec);
          if (execDef != null) {
            execDef.setBindingContainerDef(this);
            execDef.loadFromXML(exec);
            mExecutables.add(execDef);
          }
        }
      } else if ("eventMap".equals(name)) {
        for (DefElement sub : child.getChildElements()) {
          mSubscriptions.add(new EventSubscription(sub.getAttribute("event"),
                                                   sub.getAttribute("producer"),
                                                   sub.getAttribute("handler")));
        }
      }
    }
  }

  /**
   * Puts the attribute's value into the value table under its name, if the element has it.
   */
  protected void readXMLString(DefElement xmlElement, String attrName, HashMap valueTab) {
    String value = xmlElement.getAttribute(attrName);
    if (value != null)
      valueTab.put(attrName, value);
  }

  /**
   * Sets the definition from the value table; an absent (or null) value keeps the current one.
   * Keys: id, RefreshCondition, RefreshOption ("exact" gives 8192, any other value 32768).
   */
  public void init(HashMap initValues) {
    Object val = initValues.get("id");
    if (val != null)
      mName = val.toString();
    val = initValues.get("RefreshCondition");
    if (val != null)
      mRefreshExpression = val.toString();
    val = initValues.get("RefreshOption");
    if (val != null)
      mRefreshOption = "exact".equals(val) ? 8192 : 32768;
  }

  public String getName() {
    return mName;
  }

  /**
   * @return the name, prefixed by the containing definition's full name for an executable.
   */
  public String getFullName() {
    return (mParentDef == null) ? mName : mParentDef.getFullName() + "." + mName;
  }

  /**
   * Sets the definition that holds this one as an executable.
   */
  public void setBindingContainerDef(DCBindingContainerDef parentDef) {
    mParentDef = parentDef;
  }

  /**
   * @return 8192 for the exact refresh option, otherwise 32768.
   */
  public int getRefreshOptionValue() {
    return mRefreshOption;
  }

  /**
   * @return the unevaluated refresh condition, or null.
   */
  public String getRefreshExpression() {
    return mRefreshExpression;
  }

  /**
   * @return true if authorization is off in the current ADFContext's security context, or the
   * user is granted the binding permission "view" on this definition's full name.
   */
  public boolean isViewAuthorized(BindingContext ctx) {
    SecurityContext security = ADFContext.findCurrent().getSecurityContext();
    return !security.isAuthorizationEnabled() ||
           security.getPermissions().implies(new BindingPermission(getFullName(), "view"));
  }

  /**
   * Whether this definition allows its executable to take part in a refresh of the container.
   */
  public boolean isRefreshable(DCBindingContainer ctr, DCIExecutable exec, int refreshFlag) {
    return internalHasPermission(ctr);
  }

  /**
   * @return true if the current user may view the container the executable is in.
   */
  protected boolean internalHasPermission(DCBindingContainer ctr) {
    return ctr.isViewable();
  }

  /**
   * @return true if the event map subscribes to events of any producer ("*").
   */
  public boolean hasEventMapWithDynamicEventSubscriber() {
    for (EventSubscription sub : mSubscriptions) {
      if (sub.isDynamic())
        return true;
    }
    return false;
  }

  public List<EventSubscription> getEventSubscriptions() {
    return mSubscriptions;
  }

  /**
   * Creates a binding container of this definition, with its parameters and executables.
   *
   * @param ctx the binding context.
   * @param parent the container it is nested in, or null for a page's root container.
   * @param name the container's name.
   */
  public DCBindingContainer createBindingContainer(BindingContext ctx, DCBindingContainer parent,
                                                   String name) {
    DCBindingContainer container = newBindingContainer(ctx, parent, name);
    createParameters(container, ctx);
    initializeBindingContainer(ctx, container);
    return container;
  }

  /**
   * Creates the executable binding of this definition inside the container; the caller adds it
   * to the container.
   */
  public Object createExecutableBinding(BindingContext ctx, DCBindingContainer parent) {
    DCBindingContainer binding = newBindingContainer(ctx, parent, getName());
    initializeExecutableBinding(ctx, parent, binding);
    initializeBindingContainer(ctx, binding);
    return binding;
  }

  /**
   * Sets up a new executable binding; creates its parameters.
   */
  public void initializeExecutableBinding(BindingContext ctx, DCBindingContainer parenCtr,
                                          Object binding) {
    createParameters((DCBindingContainer) binding, ctx);
  }

  /**
   * Creates and adds the bindings of the executables.
   */
  public void initializeBindingContainer(BindingContext ctx, DCBindingContainer container) {
    for (DCTaskFlowBindingDef exec : new ArrayList<DCTaskFlowBindingDef>(mExecutables)) {
      container.addExecutableBinding((DCIExecutable) exec.createExecutableBinding(ctx, container));
    }
  }

  /**
   * Adds a parameter to the container for each parameter definition; a container without
   * parameters keeps a null parameter list.
   */
  protected void createParameters(DCBindingContainer ctr, BindingContext ctx) {
    for (Map.Entry<String, String> def : mParameterDefs.entrySet()) {
      if (ctr.mParamsList == null)
        ctr.mParamsList = new ArrayList();
      ctr.mParamsList.add(new DCParameter(ctr, def.getKey(), def.getValue()));
    }
  }

  private DCBindingContainer newBindingContainer(BindingContext ctx, DCBindingContainer parent,
                                                 String name) {
    DCBindingContainer container;
    try {
      container = (DCBindingContainer) Class.forName(mBindingContainerClassName)
        .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create binding container " +
                                      mBindingContainerClassName, e);
    }
    container.setUp(this, name, ctx, parent);
    return container;
  }

  /**
   * Marks the definition as replaced by a newer read of its document.
   */
  public void setInvalidated() {
    mInvalidated = true;
  }

  boolean isInvalidated() {
    return mInvalidated;
  }

  /**
   * One entry of the event map: the handler method (an EL method expression taking the payload)
   * called for an event of a producer; the producer "*" stands for any producer.
   */
  public static class EventSubscription {
    private final String mEventName;
    private final String mProducer;
    private final String mHandler;

    public EventSubscription(String eventName, String producer, String handler) {
      mEventName = eventName;
      mProducer = producer;
      mHandler = handler;
    }

    public String getEventName() {
      return mEventName;
    }

    public String getProducer() {
      return mProducer;
    }

    public String getHandler() {
      return mHandler;
    }

    public boolean isDynamic() {
      return "*".equals(mProducer);
    }
  }
}
