package oracle.adf.controller.internal.metadata.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.metadata.model.DataControlScopeType;
import oracle.adf.controller.internal.metadata.NamedParameter;
import oracle.adf.controller.internal.metadata.Outcome;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.Security;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.TaskFlowInputParameter;
import oracle.adf.controller.internal.metadata.TaskFlowReentry;
import oracle.adf.controller.internal.metadata.TaskFlowReturn;
import oracle.adf.controller.metadata.model.TransactionType;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.Visibility;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;
import oracle.adf.controller.internal.metadata.beans.xml.ManagedBeanXmlImpl;
import oracle.adf.controller.internal.metadata.update.MActivityMetadata;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MTrainStop;
import oracle.adf.controller.internal.metadata.update.MView;
import oracle.adf.controller.metadata.ParsingException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskFlowDefinitionXmlImpl
  extends PageFlowXmlImpl
  implements MTaskFlowDefinition
{
  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG =
    LogUtils.createADFLogger(TaskFlowDefinitionXmlImpl.class);

  private TaskFlowId mTemplateId;
  private ActivityId mDefaultActivityId;
  private Map<String, TaskFlowInputParameter> mInputs;
  private Map<String, NamedParameter> mOutputs;

  private TaskFlowReentry mReentry;
  private String mFinalizer;
  private String mSavePointFinalizer;
  private String mInitializer;

  private boolean mIsTrain;
  private Security mSecurity;
  private boolean mCritical;
  private boolean mIsTemplate;
  private boolean mUsePageFragments;
  private DataControlScopeType mDataControlScopeType;
  private TransactionType mTransactionType;

  private boolean mDoSavePoint = true;
  private Visibility mVisibility = null;

  /**
   * Specialized constructor used when parsing metadata
   *
   * @param pc Parsing context that parsing the metadata
   * @param taskFlowDefNode DOM node corresponding to this object
   * @param skipIntegrityValidation Whether to skip integrity validation for
   * target activities of control rules.
   */
  protected TaskFlowDefinitionXmlImpl(ParsingContext pc, Node taskFlowDefNode,
                                      boolean skipIntegrityValidation)
  {
    super(pc, taskFlowDefNode.getOwnerDocument(), taskFlowDefNode,
          skipIntegrityValidation);
    mInputs = Collections.emptyMap();
    mOutputs = Collections.emptyMap();
  }

  /**
   * Copy constructor.
   *
   * @param taskFlow The fully parsed taskflow definition to copy
   */
  protected TaskFlowDefinitionXmlImpl(TaskFlowDefinitionXmlImpl taskFlow)
  {
    // Shallow copy of the fields
    super(taskFlow);
    mTemplateId = taskFlow.mTemplateId;
    mDefaultActivityId = taskFlow.mDefaultActivityId;
    mInputs = taskFlow.mInputs;
    mOutputs = taskFlow.mOutputs;
    mReentry = taskFlow.mReentry;
    mFinalizer = taskFlow.mFinalizer;
    mSavePointFinalizer = taskFlow.mSavePointFinalizer;
    mInitializer = taskFlow.mInitializer;

    mIsTrain = taskFlow.mIsTrain;
    mSecurity = taskFlow.mSecurity;
    mCritical = taskFlow.mCritical;
    mIsTemplate = taskFlow.mIsTemplate;
    mUsePageFragments = taskFlow.mUsePageFragments;
    mDataControlScopeType = taskFlow.mDataControlScopeType;
    mTransactionType = taskFlow.mTransactionType;
    mDoSavePoint = taskFlow.mDoSavePoint;
    mVisibility = taskFlow.mVisibility;
  }

  /**
   * Constructor used by the parser to build a new TaskFlowDefinitionXmlImpl
   * object.
   *
   * @param pc Parsing context
   * @param taskFlowDefNode DOM node representing the taskflow in the source XML
   * file.
   * @param templateId template id of this taskflow (null if it has no template).
   * @param defaultActivityId ActivityId of default activity
   * @param rules Control flow rules defined in this taskflow.
   * @param activities Activities defined in this taskflow.
   * @param inputs Input parameter definitions.
   * @param outputs Return value definitions.
   * @param dataControlScopeType Data control scope.
   * @param reentry Task flow reentry behavior.
   * @param finalizer Finalizer method EL expression.
   * @param savePointFinalizer Save Point Finalizer method EL expression
   * @param initializer Initializer method EL expression.
   * @param beans Managed beans defined in this taskflow.
   * @param exceptionHandler ActivityId representing exception-handler node
   * @param isTrain Whether this taskflow is a train.
   * @param usePageFragments Whether pages in this taskflow are page fragments.
   */
  private TaskFlowDefinitionXmlImpl(ParsingContext pc,
                                    Node taskFlowDefNode,
                                    TaskFlowId templateId,
                                    ActivityId defaultActivityId,
                                    Map<ActivityId, MControlFlowRule> rules,
                                    Map<ActivityId, Activity> activities,
                                    Map<String, TaskFlowInputParameter> inputs,
                                    Map<String, NamedParameter> outputs,
                                    DataControlScopeType dataControlScopeType,
                                    TaskFlowReentry reentry,
                                    String finalizer,
                                    String savePointFinalizer,
                                    String initializer,
                                    Map<String, ManagedBean> beans,
                                    ActivityId exceptionHandler,
                                    Security security,
                                    boolean isTrain,
                                    boolean isCritical,
                                    boolean isTemplate,
                                    boolean usePageFragments,
                                    UIInfo ui,
                                    TransactionType transactionType,
                                    boolean doSavePoint,
                                    boolean skipIntegrityValidation,
                                    Visibility visibility)
  {
    super(pc, taskFlowDefNode.getOwnerDocument(), taskFlowDefNode, activities,
          rules, beans, exceptionHandler, security, ui,
          skipIntegrityValidation);
    mTemplateId = templateId;
    mDefaultActivityId = defaultActivityId;

    mInputs = Collections.unmodifiableMap(inputs);
    mOutputs = Collections.unmodifiableMap(outputs);
    mDataControlScopeType = dataControlScopeType;
    mReentry = reentry;
    mFinalizer = finalizer;
    mSavePointFinalizer = savePointFinalizer;
    mInitializer = initializer;

    mIsTrain = isTrain;
    mSecurity = security;
    mCritical = isCritical;
    mIsTemplate = isTemplate;
    mUsePageFragments = usePageFragments;
    mTransactionType = transactionType;
    mDoSavePoint = doSavePoint;
    mVisibility = visibility;
  }

  @Override
  public TaskFlowId getTemplateId()
  {
    return mTemplateId;
  }


  // For a template, it may be that there is no default activity defined.
  @Override
  public ActivityId getDefaultActivityId()
  {
    return mDefaultActivityId;
  }

  @Override
  public Map<String, Outcome> getTaskFlowOutcomes()
  {
    Map<String, Outcome> outcomes = new HashMap<String, Outcome>();
    for (Activity activity : getActivities().values())
    {
      if (activity.getType().equals("task-flow-return"))
      {
        Object metadata = activity.getMetadataObject();
        if (metadata != null)
        {
          Outcome outcome = ((TaskFlowReturn)metadata).getOutcome();
          outcomes.put(outcome.getName(), outcome);
        }
      }
    }
    return outcomes;
  }

  @Override
  public Map<String, TaskFlowInputParameter> getInputParameters()
  {
    return mInputs;
  }

  @Override
  public Map<String, NamedParameter> getReturnValues()
  {
    return mOutputs;
  }

  @Override
  public TaskFlowReentry getTaskFlowReentry()
  {
    return mReentry;
  }

  @Override
  public String getFinalizer()
  {
    return mFinalizer;
  }

  @Override
  public String getSavePointRestoreFinalizer()
  {
    return mSavePointFinalizer;
  }

  @Override
  public String getInitializer()
  {
    return mInitializer;
  }

  @Override
  public boolean isTrain()
  {
    return mIsTrain;
  }

  @Override
  public Security getSecurity()
  {
    return mSecurity;
  }


  @Override
  public boolean isCritical()
  {
    return mCritical;
  }

  @Override
  public boolean isTemplate()
  {
    return mIsTemplate;
  }

  @Override
  public boolean usePageFragments()
  {
    return mUsePageFragments;
  }

  @Override
  public DataControlScopeType getDataControlScopeType()
  {
    return mDataControlScopeType;
  }

  @Override
  public TransactionType getTransactionType()
  {
    return mTransactionType;
  }

  @Override
  public boolean shouldPerformSavePoint()
  {
    return mDoSavePoint;
  }

  @Override
  public Visibility getVisibility()
  {
    return mVisibility;
  }

  /**
   * Parses the id attribute of a task-flow-definition node
   * and returns it as a TaskFlowId.
   * @param documentName name of the document containing the node
   * @param node "task-flow-definition" node
   * @return TaskFlowId; a missing or invalid id raises a parsing exception.
   */
  public static TaskFlowId parseTaskFlowId(String documentName, Node node)
  {
    TaskFlowId taskFlowId = null;
    String idString = XmlUtil.getAttributeText(node, "id");

    ParsingContext pc = new ParsingContext(documentName, null);


    if (idString == null)
    {
      LOG.warning("PARSE_NULL_VALUE",
                  XmlUtil.addLocation(LOG, pc, "task-flow-definition",
                                      "id"));
      throw XmlUtil.createAndLogParsingException(pc,
                                                 ExceptionKey.CREATE_TASKFLOW_ID_FAILED,
                                                 null, "", documentName);

    }
    else
    {
      try
      {
        taskFlowId = new TaskFlowId(documentName, idString.trim());
      }
      // Catch and rethrow to give more context.
      catch (IllegalArgumentException ex)
      {
        throw XmlUtil.createAndLogParsingException(pc,
                                                   ExceptionKey.CREATE_TASKFLOW_ID_FAILED,
                                                   ex, idString.trim(),
                                                   documentName);
      }
    }
    return taskFlowId;
  }

  public static TaskFlowId parseTemplateId(ParsingContext pc, Node node)
  {
    Node templateRefNode = XmlUtil.getChildByName(node, "template-reference");
    if (templateRefNode != null)
      return TaskFlowCallXmlImpl.parseReferenceNode(pc, templateRefNode);
    else
      return null;
  }

  public static TaskFlowDefinitionXmlImpl parse(Document document,
                                                String documentName, Node node)
  {
    // Parsing needs a context in which the taskflow id is known, so read
    // the id first.
    TaskFlowId taskFlowId = parseTaskFlowId(documentName, node);

    return parse(new ParsingContext(documentName, taskFlowId), document, node,
                 null, false);
  }

  public static TaskFlowDefinitionXmlImpl parse(ParsingContext pc,
                                                Document document,
                                                Node taskFlowDefNode,
                                                TaskFlowDefinition template,
                                                boolean skipIntegrityValidation)
  {
    boolean isTemplate = isTaskFlowTemplate(taskFlowDefNode);
    return parse(pc, document, taskFlowDefNode, template, isTemplate,
                 skipIntegrityValidation);
  }

  public static TaskFlowDefinitionXmlImpl parse(ParsingContext pc,
                                                Document document,
                                                Node taskFlowDefNode,
                                                TaskFlowDefinition template,
                                                boolean isTemplate,
                                                boolean skipIntegrityValidation)
  {

    TaskFlowId taskFlowId = pc.getTaskFlowId();
    // Without a taskflow id there is nothing to parse.
    if (taskFlowId == null)
    {
      return null;
    }

    // from now onwards we will use this context
    pc = new ParsingContext(pc.getDocumentName(), taskFlowId);
    ActivityId defaultActivityId = null;
    TaskFlowId templId = null;
    Map<ActivityId, MControlFlowRule> rules = new HashMap<ActivityId, MControlFlowRule>();
    Map<String, Outcome> outcomes = new HashMap<String, Outcome>();
    LinkedHashMap<ActivityId, Activity> activities =
      new LinkedHashMap<ActivityId, Activity>();
    Map<String, TaskFlowInputParameter> inputs =
      new HashMap<String, TaskFlowInputParameter>();
    Map<String, NamedParameter> outputs =
      new HashMap<String, NamedParameter>();
    TaskFlowReentry reentry = null;

    Map<String, ManagedBean> managedBeans =
      new HashMap<String, ManagedBean>();
    String finalizer = null;
    String savePointFinalizer = null;
    String initializer = null;
    ActivityId exceptionHandler = null;
    boolean isTrain = false;
    Security security = null;
    boolean isCritical = false;
    boolean usePageFragments = false;
    DataControlScopeType dataControlScopeType = DataControlScopeType.SHARED;
    UIInfo uiInfo = UIInfoXmlImpl.parse(pc, taskFlowDefNode);
    TransactionType transactionType = null;
    boolean doSavePoint = true;
    Visibility visibility = null;
    if (template != null)
    {
      templId = template.getTaskFlowId();
      defaultActivityId =
          translateActivityId(taskFlowId, template.getDefaultActivityId());
      rules.putAll(translateActivityIdsInRules(pc, template.getControlFlowRules()));
      outcomes.putAll(template.getTaskFlowOutcomes());
      activities =
          translateActivityIds(pc,
                               (LinkedHashMap)template.getActivities());
      inputs.putAll(template.getInputParameters());
      outputs.putAll(template.getReturnValues());
      reentry = template.getTaskFlowReentry();
      managedBeans.putAll(template.getManagedBeans());
      finalizer = template.getFinalizer();
      savePointFinalizer = template.getSavePointRestoreFinalizer();
      initializer = template.getInitializer();
      exceptionHandler =
          translateActivityId(taskFlowId, template.getExceptionHandlerId());
      isTrain = template.isTrain();
      security = template.getSecurity();
      isCritical = template.isCritical();
      usePageFragments = template.usePageFragments();
      dataControlScopeType = template.getDataControlScopeType();
      transactionType = template.getTransactionType();
      doSavePoint = template.shouldPerformSavePoint();
      visibility = template.getVisibility();
    }

    NodeList kids = taskFlowDefNode.getChildNodes();
    int count = kids.getLength();
    List<Node> beanNodes = new ArrayList<Node>();
    List<Node> ruleNodes = new ArrayList<Node>();
    List<Node> activityNodes = new ArrayList<Node>();

    for (int i = 0; i < count; i++)
    {
      Node node = kids.item(i);
      if (node.getNodeType() != Node.ELEMENT_NODE)
        continue;

      String name = node.getNodeName();

      if (name.equals("default-activity"))
      {
        defaultActivityId = parseDefaultActivityId(pc, defaultActivityId, node, isTemplate);
      }
      else if (name.equals("transaction"))
      {
        transactionType = parseTransactionType(pc, node, transactionType);
      }
      else if (name.equals("task-flow-reentry"))
      {
        reentry = TaskFlowReentryXmlImpl.parse(pc, node);
      }
      else if (name.equals("input-parameter-definition"))
      {
        parseTaskFlowInputParam(pc, node, inputs);
      }
      else if (name.equals("return-value-definition"))
      {
        parseTaskFlowReturnValue(pc, node, outputs);
      }
      else if (name.equals("managed-bean"))
      {
        beanNodes.add(node);
      }
      else if (name.equals("finalizer"))
      {
        finalizer = parseBinding(node, finalizer);
      }
      else if (name.equals("save-point-restore-finalizer"))
      {
        savePointFinalizer = parseBinding(node, savePointFinalizer);
      }
      else if (name.equals("initializer"))
      {
        initializer = parseBinding(node, initializer);
      }
      else if (name.equals("control-flow-rule"))
      {
        ruleNodes.add(node);
      }
      else if (name.equals("exception-handler"))
      {
        exceptionHandler = parseExceptionHandler(pc, node);
      }
      else if (name.equals("train"))
      {
        isTrain = true;
      }
      else if (name.equals("security"))
      {
        security = parseSecurity(pc, node, security);
      }
      else if (name.equals("critical"))
      {
        isCritical = true;
      }
      else if (name.equals("use-page-fragments"))
      {
        usePageFragments = true;
      }
      else if (name.equals("data-control-scope"))
      {
        dataControlScopeType = parseDataControlScope(node);
      }
      else if (name.equals("no-save-point"))
      {
        doSavePoint = false;
      }
      else if (name.equals("visibility"))
      {
        visibility = parseVisibility(pc, node, visibility);
      }
      else if (name.equals("template-reference") ||
               name.equals("display-name") ||
               name.equals("description") ||
               name.equals("icon"))
      {
        // ignore
      }
      else
      {
        // any other element is treated as an activity
        activityNodes.add(node);
      }
    }

    if (defaultActivityId == null && !isTemplate && !skipIntegrityValidation)
    {
      throw XmlUtil.createAndLogParsingException(pc,
                                                 ExceptionKey.CANNOT_FIND_DEFAULT_ACTIVITY,
                                                 null, taskFlowId);

    }
    else
    {
      //reentry is null, get the default one
      if (reentry == null && !isTemplate)
      {
        reentry = TaskFlowReentryXmlImpl.getDefaultReentry(pc, document);
      }

      // combine rules from template, if any, with current rules
      ControlFlowRuleXmlImpl.parseAndCombineControlFlowRules(pc, rules, ruleNodes);

      // activities
      // no activities, exception
      if (!parseTaskFlowActivities(pc.getDocumentName(), activityNodes, taskFlowId,
                                   activities,
                                   isTemplate) && !skipIntegrityValidation)
        throw XmlUtil.createAndLogParsingException(pc,
                                                   ExceptionKey.NO_ACTIVITIES_SPECIFIED,
                                                   null, taskFlowId);

      // parse managed beans
      parseManagedBeans(pc, beanNodes, managedBeans);

      return new TaskFlowDefinitionXmlImpl(pc, taskFlowDefNode, templId,
                                           defaultActivityId, rules, activities,
                                           inputs, outputs,
                                           dataControlScopeType, reentry,
                                           finalizer, savePointFinalizer,
                                           initializer, managedBeans,
                                           exceptionHandler, security, isTrain,
                                           isCritical, isTemplate,
                                           usePageFragments, uiInfo, transactionType,doSavePoint,
                                           skipIntegrityValidation, visibility);
    }
  }

  private static ActivityId translateActivityId(TaskFlowId taskFlowId,
                                                ActivityId templateActivityId)
  {
    if (templateActivityId == null)
      return null;

    return new ActivityId(taskFlowId,
                          templateActivityId.getLocalActivityId());
  }

  private static MControlFlowCase translateActivityId(ParsingContext pc,
                                                      ControlFlowCase aCase)
  {
    if (aCase == null)
      return null;

    ActivityId targetId = translateActivityId(pc.getTaskFlowId(), aCase.getTargetActivityId());
    return new ControlFlowCaseXmlImpl(pc, null, aCase.getFromOutcome(),
                                      aCase.getFromAction(), targetId,
                                      aCase.getDescription(),
                                      aCase.getDisplayName(),
                                      aCase.getLargeIcon(),
                                      aCase.getSmallIcon());
  }

  private static LinkedHashMap<ActivityId,Activity> translateActivityIds(ParsingContext pc,
                                                                  LinkedHashMap<ActivityId,Activity> activities)
  {
    if (activities.isEmpty())
      return activities;

    LinkedHashMap<ActivityId,Activity> translated =
      new LinkedHashMap<ActivityId,Activity>(activities.size());

    for (Map.Entry<ActivityId,Activity> e: activities.entrySet())
    {
      ActivityId newId =
        translateActivityId(pc.getTaskFlowId(), e.getKey());
      // the XML implementation is needed to reach the parsing context and node
      ActivityXmlImpl activity = (ActivityXmlImpl)e.getValue();
      Activity newActivity =
        new ActivityXmlImpl(activity.getParsingContext(),
                            activity.getNode(),
                            newId,
                            activity.getType(),
                            activity.getMetadataObject(),
                            new UIInfoXmlImpl(activity.getParsingContext(),
                                              activity.getNode(),
                                              activity.getDescription(),
                                              activity.getDisplayName(),
                                              activity.getLargeIcon(),
                                              activity.getSmallIcon()));
      translated.put(newId, newActivity);
    }

    return translated;
  }


  private static Map<ActivityId, MControlFlowRule> translateActivityIdsInRules(ParsingContext pc,
                                                                               Map<ActivityId, ? extends
                                                                                                 ControlFlowRule> rules)
  {
    if (rules.isEmpty())
      return Collections.emptyMap();

    Map<ActivityId, MControlFlowRule> translated =
      new HashMap<ActivityId, MControlFlowRule>(rules.size());

    for (Map.Entry<ActivityId, ? extends ControlFlowRule> e: rules.entrySet())
    {
      ActivityId newFromActivityId =
        translateActivityId(pc.getTaskFlowId(), e.getKey());
      ControlFlowRule rule = e.getValue();

      Map<String, MControlFlowCase> actionAndOutcomeCases =
        translateActivityIdsInCases(pc,
                                    (Map<String, MControlFlowCase>)rule.getActionAndOutcomeCases());

      Map<String, MControlFlowCase> actionOnlyCases =
        translateActivityIdsInCases(pc,
                                    (Map<String, MControlFlowCase>)rule.getActionOnlyCases());

      // must use linked hash map to preserve order
      LinkedHashMap<String, MControlFlowCase> outcomeOnlyCases =
        (LinkedHashMap)translateActivityIdsInCases(pc,
                                                   (Map<String, MControlFlowCase>)rule.getOutcomeOnlyCases());
      MControlFlowCase defaultCase =
        translateActivityId(pc, rule.getDefaultCase());

      translated.put(newFromActivityId,
                     new ControlFlowRuleXmlImpl(pc, null, newFromActivityId,
                                                actionAndOutcomeCases,
                                                actionOnlyCases,
                                                outcomeOnlyCases,
                                                defaultCase));
    }

    return translated;
  }


  private static Map<String, MControlFlowCase> translateActivityIdsInCases(ParsingContext pc,
                                                                           Map<String,
                                                                               MControlFlowCase> cases)
  {
    if (cases.isEmpty())
      return cases;

    // use linked hash map if possible to preserve order
    Map<String, MControlFlowCase> translated;
    if (cases instanceof LinkedHashMap)
      translated =
          new LinkedHashMap<String, MControlFlowCase>(cases.size());
    else
      translated =
          new HashMap<String, MControlFlowCase>(cases.size());

    for (Map.Entry<String, MControlFlowCase> e: cases.entrySet())
    {
      translated.put(e.getKey(), translateActivityId(pc, e.getValue()));
    }

    return translated;
  }

  /**
   * Return whether the node is a task-flow-template node.
   * @param node
   * @return boolean
   */
  private static boolean isTaskFlowTemplate(Node node)
  {
    return node.getNodeName().equals("task-flow-template");
  }


  private static DataControlScopeType parseDataControlScope(Node dataControlScopeNode)
  {
    Node shared =
      XmlUtil.getChildByName(dataControlScopeNode, 
                             DataControlScopeType.SHARED.toString().toLowerCase());

    if (shared != null)
      return DataControlScopeType.SHARED;
    else
      return DataControlScopeType.ISOLATED;
  }

  /**
   * Parses the default-activity node.
   * @param pc Current parsing context
   * @param defaultActivityId The inherited fully parsed (translated) default activity id for
   * extended taskflows. It's null for self-sufficient taskflow. Note that if there is a
   * default-activity node it overrides what is was automatically inherited.
   * @param defaultActivityNode The default activity node, or null if one is not present,
   * in which case we will use the inherited from template one, if any.
   * @param isTemplate Whether we are dealing with potentially abstract template (true)
   * or a regular taskflow (false).
   * @return The parsed default activity id. This could be null if none is specified
   * or inherited.
   */
  private static ActivityId parseDefaultActivityId(ParsingContext pc,
                                                   ActivityId defaultActivityId,
                                                   Node defaultActivityNode,
                                                   boolean isTemplate)
  {
    String idString = null;
    if (defaultActivityNode == null)
    {
      if (defaultActivityId != null)
        idString = defaultActivityId.getLocalActivityId();
    }
    else
    {
      idString = XmlUtil.getNullifiedAndTrimmedNodeText(defaultActivityNode);
    }

    if (idString != null)
    {
      try
      {
        defaultActivityId = new ActivityId(pc.getTaskFlowId(), idString.trim());
      }
      // Catch and rethrow to give more context.
      catch (IllegalArgumentException ex)
      {
        throw
            XmlUtil.createAndLogParsingException(pc, ExceptionKey.INVALID_DEFAULT_ACTIVITY_ID,
                                                 ex, idString);
      }
    }

    if (defaultActivityId == null && !isTemplate)
      return null;
    else
      return defaultActivityId;
  }

  private static boolean parseTaskFlowActivities(String documentName,
                                                 List<Node> activityNodes,
                                                 TaskFlowId taskFlowId,
                                                 LinkedHashMap<ActivityId, Activity> activities,
                                                 boolean isTemplate)
  {
    ParsingContext pc = new ParsingContext(documentName, taskFlowId);
    for (Node activityNode : activityNodes)
    {
      Activity activity = ActivityXmlImpl.parse(pc, activityNode);
      if (activity != null)
        activities.put(activity.getId(), activity);
    }

    if (activities.size() == 0 && !isTemplate)
    {
      LOG.warning("NO_ACTIVITIES",
                  XmlUtil.addLocation(LOG, pc,
                                      pc.getTaskFlowId() != null ?
                                      pc.getTaskFlowId().getLocalTaskFlowId() : ""));
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Parse task flow input parameter definition and add it to the inputs.
   */
  private static void parseTaskFlowInputParam(ParsingContext pc, Node inParamNode,
                                 Map<String, TaskFlowInputParameter> inputs)
  {
    TaskFlowInputParameterXmlImpl param =
      TaskFlowInputParameterXmlImpl.parse(pc, inParamNode);
    if (param != null)
    {
      inputs.put(param.getName(), param);
    }
  }

  /**
   * Parse task flow return-value definition and add it to the outputs.
   */
  private static void parseTaskFlowReturnValue(ParsingContext pc, Node outParamNode,
                                             Map<String, NamedParameter> outputs)
  {
    NamedParameterXmlImpl param =
      NamedParameterXmlImpl.parse(pc, outParamNode);
    if (param != null)
      outputs.put(param.getName(), param);
  }

  /**
   * Parse managed bean definitions
   *
   * @param pc ParsingContext
   * @param beanNodes managed-bean nodes to parse
   * @param beans Map the parsed beans are registered in by name
   */
  private static void parseManagedBeans(ParsingContext pc,
                                        List<Node> beanNodes,
                                        Map<String, ManagedBean> beans)
  {
    for (Node beanNode: beanNodes)
    {
      ManagedBean bean = ManagedBeanXmlImpl.parse(pc, beanNode);
      if (bean != null)
        beans.put(bean.getName(), bean);
    }
  }

  // Returns the node's binding text, or the inherited binding when the node is empty.
  private static String parseBinding(Node bindingNode, String templateBinding) {
    String binding = XmlUtil.getNullifiedAndTrimmedNodeText(bindingNode);
    if (binding != null)
      return binding;
    else
      return templateBinding;
  }

  /**
   * Parses the security constraints of a taskflow.  If there are inherited security
   * constraints, they are merged with the ones specified in the current taskflow.
   *
   * @param pc                The parsing context
   * @param securityNode      The node that corresponds to the security info of the
   *                          current taskflow.
   * @param templateSecurity  Inherited security constraints, or null.
   * @return                  The merged security constraints, or the local ones
   *                          when nothing is inherited.
   */
  private static Security parseSecurity(ParsingContext pc, Node securityNode,
                                        Security templateSecurity)
  {
    Security localSecurity = SecurityXmlImpl.parse(pc, securityNode);

    if (templateSecurity != null)
    {
      return templateSecurity.merge(localSecurity);
    }
    else
      return localSecurity;
  }

  private static Visibility parseVisibility(ParsingContext pc, Node node, Visibility template)
  {
    Visibility local = VisibilityXmlImpl.parse(pc, node);

    if (template != null)
    {
      return template.merge(local);
    }
    else
      return local;
  }

  /**
   * Parse transaction element.
   *
   * @param pc Parsing context object
   * @param transactionTypeNode DOM node for transaction
   * @param existingTransaction Inherited transaction type (non-null only if this is
   * an extended bounded taskflow).
   * @return transaction type, or the inherited one if no valid one is
   * specified locally.
   */
  private static TransactionType parseTransactionType(ParsingContext pc,
                                                      Node transactionTypeNode,
                                                      TransactionType existingTransaction)
  {

    TransactionType transactionType = null;

    List<Element> kids =
      XmlUtil.getChildElements(transactionTypeNode);
    if (kids == null || kids.size() == 0)
    {
      LOG.warning("PARSE_EMPTY_ELEMENT",
                  XmlUtil.addLocation(LOG, pc,
                                      "transaction"));
      return existingTransaction;
    }

    String nodeName = kids.get(0).getNodeName();
    if (nodeName == null || nodeName.length() == 0)
      return existingTransaction;

    if (nodeName.equals("new-transaction"))
    {

      transactionType = TransactionType.NEW_TRANSACTION;

    }
    else if (nodeName.equals("requires-existing-transaction"))
    {

      transactionType = TransactionType.REQUIRES_EXISTING_TRANSACTION;

    }
    else if (nodeName.equals("requires-transaction"))
    {

      transactionType = TransactionType.REQUIRES_TRANSACTION;
    }

    if (transactionType == null)
    {
      LOG.warning("PARSE_INVALID_VALUE",
                  XmlUtil.addLocation(LOG, pc,
                                      "transaction",
                                      nodeName));
      return existingTransaction;
    }

    return transactionType;
  }

  /**
   * Parse the exception handler node of a taskflow.
   *
   * @param pc                The parsing context
   * @param handlerNode       The node that corresponds to
   *                          the exception handler
   * @return the exception handler activity id, or null if the node is empty
   */
  public static ActivityId parseExceptionHandler(ParsingContext pc, Node handlerNode)
  {
    String handler =
      XmlUtil.getNullifiedAndTrimmedNodeText(handlerNode);
    if (handler == null)
    {
      LOG.warning("PARSE_NULL_VALUE",
                  XmlUtil.addLocation(LOG, pc,
                                      "exception-handler",
                                      "exception-handler"));
      return null;
    }
    return new ActivityId(pc.getTaskFlowId(), handler);
  }

  /**
   * Creates a task-flow-definition node and sets the
   * id attribute with the trimmed localTaskFlowId value.
   */
  protected static Node createTaskFlowDefinitionNode(ParsingContext pc,
                                                     Document document,
                                                     String localTaskFlowId)
  {
    String trimmedId = XmlUtil.nullifyAndTrim(localTaskFlowId);

    if (trimmedId == null)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_TASKFLOW_ID");
      return null;
    }

    // create the root task-flow-definition node
    Node taskFlowNode =
      XmlUtil.createNode(document, "task-flow-definition");
    if (taskFlowNode == null)
    {
      return null;
    }

    // set the id attribute
    if (!XmlUtil.setAttributeText(taskFlowNode, "id", trimmedId))
    {
      return null;
    }

    return taskFlowNode;
  }

  /**
   * Add a new activity define with the activity id and the activity type after the sibling activity.
   *
   * @param activityId Id of the activity node to add
   * @param type the type of the new MActivity instance.
   * @param metadata The data object for the specified activity type (optional)
   * @param sibling Sibling of the new metadata to added. If sibling is null no metadata
   * is added
   * @return True if metadata was added.  False otherwise
   */
  @Override
  public boolean addActivityAfter(String activityId, String type,
                                  MActivityMetadata metadata,
                                  MActivityMetadata sibling)
  {
    if (sibling == null)
    {
      return false;
    }

    DomPosition after = DomPositionFactory.after(sibling.getNode());

    return addActivity(activityId, type, metadata, after);
  }

  /**
   * Add a new activity define with the activity id and the activity type before the sibling activity.
   *
   * @param activityId Id of the activity node to add
   * @param type the type of the new MActivity instance.
   * @param metadata The data object for the specified activity type (optional)
   * @param sibling Sibling of the new metadata to added. If sibling is null no metadata
   * is added
   * @return True if metadata was added.  False otherwise
   */
  @Override
  public boolean addActivityBefore(String activityId, String type,
                                   MActivityMetadata metadata,
                                   MActivityMetadata sibling)
  {
    if (sibling == null)
    {
      return false;
    }

    DomPosition before = DomPositionFactory.before(sibling.getNode());

    return addActivity(activityId, type, metadata, before);

  }



  /**
   * Set the default activity id for this task flow definition
   * @param activityId the new default activity id
   * @return True if default activity was set, False otherwise
   */
  @Override
  public boolean setDefaultActivityId(String activityId)
  {
    ParsingContext pc = getParsingContext();
    String trimmed = XmlUtil.nullifyAndTrim(activityId);
    if (trimmed == null)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc,
                  "DTRT_DEFAULT_ACTIVITY_ID_NOT_SPECIFIED");
      return false;
    }

    return XmlUtil.setOrRemoveNode(pc, getNode(), "default-activity",
                                   trimmed);

  }

  /**
   * Adds or removes the use-page-fragments element.
   *
   * @param usePageFragments whether pages in this task flow are page fragments
   * @return True if the element was changed, False if it already had this value
   * or the change failed.
   */
  @Override
  public boolean setUsePageFragments(boolean usePageFragments)
  {
    ParsingContext pc = getParsingContext();
    if (mUsePageFragments == usePageFragments)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc,
                  "DTRT_USE_PAGE_FRAGMENTS_ALREADY_SET",
                  Boolean.valueOf(usePageFragments));
      return false;
    }

    if (usePageFragments)
      return XmlUtil.createAndInsertNode(pc, getNode(),
                                         "use-page-fragments") != null;

    return XmlUtil.setOrRemoveNode(pc, getNode(),
                                   "use-page-fragments", null);
  }

  /**
   * Adds or removes the train element of the task flow definition.
   *
   * @param train boolean value
   * @return True if the element was changed, False if it already had this value
   * or the change failed.
   */
  @Override
  public boolean setTrain(boolean train)
  {
    ParsingContext pc = getParsingContext();
    if (mIsTrain == train)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc,
                  "DTRT_TRAIN_ALREADY_SET", Boolean.valueOf(train));
      return false;
    }

    if (train)
      return XmlUtil.createAndInsertNode(pc, getNode(), "train") != null;

    return XmlUtil.setOrRemoveNode(pc, getNode(), "train", null);
  }

  /**
     * Create MViews for the task flow definition.
     * Views can contain any number of parameters.
     *
     * @param pageName Name of the page URL to be used in creating the control flow case and action defintion for the view
     * @param redirect True if this is a redirect otherwise it is a forward
     * @param inputs list of parameters can take any number of parameters given. Valid entries are
     * MView.MPageParameter. If null or empty that no input are added
     * @param trainStop If the task flow is a train then add the train stop.
     * @return the new view metadata, or null if a train stop is given for a
     * task flow that is not a train.
     */
  @Override
  public MView createView(String pageName, boolean redirect,
                          List<MPageParameter> inputs, MTrainStop trainStop)
  {
    ParsingContext pc = getParsingContext();
    if (trainStop != null && !isTrain())
    {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NO_TRAIN");

      return null;

    }

    return createView(pageName, redirect, null, inputs, trainStop);
  }


  /**
     * Create train stop for the view activity
     *
     *
     * @param outcome The outcome of the view activity for this train stop to come into effect
     * @param sequential Whether train navigation is sequential or not.  It can be
     * "false", "true", or null.
     * @param skip Whether this view is to be skipped in the train or not.
     * @param ignored Whether this train stop should respect the specified view outcome for train stop.
     * @param description Descriptive text
     * @param displayName Name to be displayed
     * @param largeIcon large icon representing this train stop
     * @param smallIcon small icon representing this train stop
     * @return MTrainStop
     */
  @Override
  public MTrainStop createTrainStop (String outcome,
                                      String sequential,
                                      String skip,
                                      String ignored,
                                      String description,
                                      String displayName,
                                      String largeIcon,
                                      String smallIcon)
  {
    ParsingContext pc = getParsingContext();
    String trimmedOutcome = XmlUtil.nullifyAndTrim(outcome);
    String trimmedSequential = XmlUtil.nullifyAndTrim(sequential);
    String trimmedSkip = XmlUtil.nullifyAndTrim(skip);
    String trimmedIgnored = XmlUtil.nullifyAndTrim(ignored);
    String trimmedLargeIcon = XmlUtil.nullifyAndTrim(largeIcon);
    String trimmedSmallIcon = XmlUtil.nullifyAndTrim(smallIcon);

    Node trainStopNode =
      TrainStopXmlImpl.createTrainStopNode(pc,
                                            getNode().getOwnerDocument(),
                                            trimmedOutcome,
                                            trimmedSequential,
                                            trimmedSkip,
                                            trimmedIgnored,
                                            description,
                                            displayName,
                                            trimmedLargeIcon,
                                            trimmedSmallIcon);

    return new TrainStopXmlImpl(pc, trainStopNode, trimmedOutcome,
                                trimmedSequential, trimmedSkip, trimmedIgnored,
                                description, displayName, trimmedLargeIcon,
                                trimmedSmallIcon);
  }

  /**
   * Validate the task flow definition by parsing it again.
   * @return True if valid otherwise False.
   */
  @Override
  public boolean validate()
  {
    ParsingContext pc = getParsingContext();

    try
    {
      Map<TaskFlowId, MTaskFlowDefinition> taskFlowDefinitions =
        new HashMap<TaskFlowId, MTaskFlowDefinition>();

      List<Node> taskFlowDefNodes =
        XmlUtil.getChildrenByName(getDocument().getDocumentElement(),
                                  "task-flow-definition");

      MTaskFlowDefinition taskFlowDef =
        MetadataResourceXmlImpl.parseTaskFlowDefinition(pc, getDocument(),
                                    taskFlowDefNodes, getNode(),
                                    taskFlowDefinitions,
                                    false);
      return taskFlowDef != null;
    }
    catch (ParsingException pex)
    {
      // already logged
    }
    return false;
  }


/**
   * Return the string representation of the task flow definition
   *
   * @return the task flow id as a string
   */
  @Override
  public String toString()
  {
    return getTaskFlowId().toString();
  }
}
