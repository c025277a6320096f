/*
 * Parses one task flow document, prints each task flow's activities, control flow rules, input
 * parameters and outcomes, and can resolve one navigation outcome per task flow. The document is
 * read into a DOM by SecureParserFactory and turned into task flow definitions by
 * MetadataResourceXmlImpl under the name "/WEB-INF/" plus its file name. With a fourth argument,
 * showInRegion sets up mock servlet, JSF, ADF and Trinidad contexts and renders that task flow
 * through a page definition's region binding. Those contexts are thread-bound, so showInRegion
 * clears them in a finally block.
 */
import java.io.File;
import java.util.Map;

import javax.faces.component.UIViewRoot;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.TaskFlowInputParameter;
import oracle.adf.controller.internal.metadata.View;
import oracle.adf.controller.internal.binding.DCTaskFlowBinding;
import oracle.adf.controller.internal.metadata.xml.MetadataResourceXmlImpl;
import oracle.adf.controller.metadata.ParsingException;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adfinternal.controller.util.SecureParserFactory;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;

/**
 * Parses a task flow document as the controller does and prints its task flows.
 * Arguments: the document path, then optionally a from-activity and an outcome to navigate,
 * then optionally the id of a task flow to show in a region of a page.
 */
public class TaskFlowExample {

  public static void main(String[] args) throws Exception {
    // args[0] is required; without it this line throws ArrayIndexOutOfBoundsException.
    File file = new File(args[0]);
    MetadataResourceXmlImpl resource;
    try {
      // Only ParsingException is caught here; I/O or XML errors from the DOM parse leave main as
      // thrown exceptions.
      resource = MetadataResourceXmlImpl.parse(SecureParserFactory.newDocumentBuilder().parse(file),
                                               "/WEB-INF/" + file.getName(), true, false);
    }
    catch (ParsingException ex) {
      System.out.println("Parse error: " + ex.getMessage());
      return;
    }
    for (TaskFlowDefinition flow : resource.getTaskFlowDefinitions().values()) {
      print(flow);
      // Navigation needs both a from-activity and an outcome, so it runs only with at least three
      // arguments, and then for every task flow in the document.
      if (args.length > 2) {
        navigate(flow, args[1], args[2]);
      }
    }
    if (args.length > 3) {
      // The task flow id joins the parsed resource's document name to args[3], for example
      // "/WEB-INF/flows.xml#orders".
      showInRegion(new TaskFlowId(resource.getName(), args[3]));
    }
  }

  /**
   * Plays the host: a page whose page definition binds the task flow into a region, rendered as the
   * region component does it. The document must be on the class path under its document name.
   */
  private static void showInRegion(TaskFlowId taskFlowId) {
    MockServletContext servletContext = new MockServletContext();
    MockExternalContext22 ec = new MockExternalContext22(servletContext,
      new MockHttpServletRequest(new MockHttpSession(servletContext)), new MockHttpServletResponse());
    MockFacesContext22 fc = new MockFacesContext22(ec);
    fc.setApplication(new MockApplication22());
    UIViewRoot root = new UIViewRoot();
    root.setViewId("/example.jspx");
    fc.setViewRoot(root);
    // ADFContext is built on the mock external context's request, session and application maps, so
    // binding lookups and controller state see the same scopes as the faces context.
    ADFContext.setCurrent(new ADFContext(ec.getRequestMap(), ec.getSessionMap(), ec.getApplicationMap()));
    RequestContext requestContext = new RequestContextFactoryImpl().createContext(ec);
    try {
      BindingContext bindingContext = new BindingContext();
      bindingContext.addPageDefinition("/example.jspx", "example/examplePageDef.xml");
      // The binding context goes in session scope under BindingContext.CONTEXT_ID before the
      // page's binding container is looked up.
      ec.getSessionMap().put(BindingContext.CONTEXT_ID, bindingContext);
      ec.getRequestMap().put("exampleFlow", taskFlowId);
      DCBindingContainer page = bindingContext.findBindingContainerByPath("/example.jspx");
      bindingContext.setCurrentBindingsEntry(page);

      // The executable named "region" in the page definition must be a DCTaskFlowBinding, or the
      // cast throws ClassCastException.
      RegionModel region = (RegionModel) ((DCTaskFlowBinding) page.findExecutableBinding("region")).getRegionModel();
      // The region's view id and actions are read between processBeginRegion and processEndRegion.
      region.processBeginRegion(fc, null);
      System.out.println("Region " + region.getClientId() + " shows " + taskFlowId + ": view " + region.getViewId(fc));
      for (RegionModel.RegionAction action : region.getActions()) {
        System.out.println("  action " + action.getOutcome() +
                           (action.getDisplayName() != null ? " (" + action.getDisplayName() + ")" : ""));
      }
      region.processEndRegion(fc, null);
      region.release(fc);
    }
    finally {
      requestContext.release();
      ADFContext.setCurrent(null);
      fc.release();
    }
  }

  private static void print(TaskFlowDefinition flow) {
    System.out.println((flow.isTemplate() ? "Task flow template " : "Task flow ") + flow.getTaskFlowId() +
                       (flow.getTemplateId() != null ? " (template " + flow.getTemplateId() + ")" : ""));
    System.out.println("  default activity: " + local(flow.getDefaultActivityId()));
    for (Activity activity : flow.getActivities().values()) {
      // Only a View metadata object carries a page name; other activity types print their type
      // alone.
      Object metadata = activity.getMetadataObject();
      System.out.println("  activity " + activity.getId().getLocalActivityId() + ": " + activity.getType() +
                         (metadata instanceof View ? " " + ((View) metadata).getPageName() : ""));
    }
    for (ControlFlowRule rule : flow.getControlFlowRules().values()) {
      System.out.println("  rule from " + local(rule.getFromActivityId()));
      // Cases are printed per rule in a fixed order: action and outcome, outcome only, action
      // only, then the default case.
      printCases(rule.getActionAndOutcomeCases());
      printCases(rule.getOutcomeOnlyCases());
      printCases(rule.getActionOnlyCases());
      if (rule.getDefaultCase() != null) {
        System.out.println("    otherwise -> " + local(rule.getDefaultCase().getTargetActivityId()));
      }
    }
    for (TaskFlowInputParameter param : flow.getInputParameters().values()) {
      System.out.println("  input parameter " + param.getName() + (param.isRequired() ? " (required)" : ""));
    }
    for (String outcome : flow.getTaskFlowOutcomes().keySet()) {
      System.out.println("  outcome " + outcome);
    }
  }

  private static void printCases(Map<String, ? extends ControlFlowCase> cases) {
    for (ControlFlowCase c : cases.values()) {
      // A case prints only the parts it has, for example "outcome save -> confirm", or "action go
      // outcome save -> confirm" when it matches both.
      System.out.println("    " + (c.getFromAction() != null ? "action " + c.getFromAction() + " " : "") +
                         (c.getFromOutcome() != null ? "outcome " + c.getFromOutcome() + " " : "") + "-> " +
                         local(c.getTargetActivityId()));
    }
  }

  /** Resolves an outcome from an activity: its own rule first, then the rule for all activities. */
  private static void navigate(TaskFlowDefinition flow, String from, String outcome) {
    TaskFlowId id = flow.getTaskFlowId();
    // An unknown from-activity prints nothing, so task flows that lack it stay silent.
    if (!flow.getActivities().containsKey(new ActivityId(id, from))) {
      return;
    }
    ControlFlowCase target = null;
    // The activity's own rule is checked before the "*" rule, and the first case found wins. For
    // example, if rule "a" has no case for "done" but rule "*" does, the "*" case is used. The
    // lookup passes a null action, so only the outcome is matched.
    for (String ruleFrom : new String[] { from, "*" }) {
      ControlFlowRule rule = flow.getControlFlowRules().get(new ActivityId(id, ruleFrom));
      if (target == null && rule != null) {
        target = rule.getControlFlowCase(null, outcome);
      }
    }
    System.out.println("Navigation in " + id + ": " + from + " --" + outcome + "--> " +
                       (target == null ? "(no case)" : local(target.getTargetActivityId())));
  }

  private static String local(ActivityId id) {
    // Null ids print as "-", as for a task flow with no default activity.
    return id == null ? "-" : id.getLocalActivityId();
  }
}
