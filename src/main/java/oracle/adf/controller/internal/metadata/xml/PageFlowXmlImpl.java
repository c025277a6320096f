package oracle.adf.controller.internal.metadata.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.Security;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.View;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;
import oracle.adf.controller.internal.metadata.update.MActivityMetadata;
import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.controller.internal.metadata.update.MPageFlow;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTrainStop;
import oracle.adf.controller.internal.metadata.update.MView;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Mutable page flow backed by an XML task flow document. It holds the
 * activities, control flow rules, managed beans, exception handler and
 * security of the task flow, and allows views, control flow rules and
 * input page parameters to be created, added and removed in the XML.
 */
public class PageFlowXmlImpl
  extends UIInfoXmlImpl
  implements MPageFlow 
{

  private static final long serialVersionUID = 1L;
  private static final ADFLogger LOG = LogUtils.createADFLogger(PageFlowXmlImpl.class);
  private Map<ActivityId, MControlFlowRule> mControlFlowRules;
  private Map<ActivityId, Activity> mActivities;
  private Map<String, ManagedBean> mManagedBeans;
  private ActivityId mExceptionHandler;
  private Security mSecurity;
  
  //not serialized
  private transient Document mDocument;
  
  private boolean mSkipValidation;

  /**
   * Copy constructor.
   */
  protected PageFlowXmlImpl(PageFlowXmlImpl pPageFlow)
  {
    super(pPageFlow);
    mControlFlowRules = pPageFlow.mControlFlowRules;
    mActivities = pPageFlow.mActivities;
    mManagedBeans = pPageFlow.mManagedBeans;
    mExceptionHandler = pPageFlow.mExceptionHandler;
    mSecurity = pPageFlow.mSecurity;
    mDocument = pPageFlow.mDocument;
    mSkipValidation = pPageFlow.mSkipValidation;
  }
  
  /**
   * for creating a page flow
   */
  PageFlowXmlImpl(ParsingContext pc, 
                  Document pDocument, 
                  String pNodeName, 
                  boolean pSkipIntegrityValidation)
  {
    super(pc, pDocument, pNodeName);
    mDocument = pDocument;
    mActivities = Collections.emptyMap();
    mControlFlowRules = Collections.emptyMap();
    mManagedBeans = Collections.emptyMap();
    mSkipValidation = pSkipIntegrityValidation;
  }

  /*
   * Creates an empty page flow for an existing node, without UI info.
   */
  PageFlowXmlImpl(ParsingContext pc,
                  Document pDocument,
                  Node pNode,
                  boolean pSkipIntegrityValidation)
  {
    super(pc,pNode,(UIInfo)null);
    mDocument = pDocument;
    mActivities = Collections.emptyMap();
    mControlFlowRules = Collections.emptyMap();
    mManagedBeans = Collections.emptyMap();
    mSkipValidation = pSkipIntegrityValidation;
  }
  
  PageFlowXmlImpl(ParsingContext pc,
                  Document pDocument, 
                  Node pNode, 
                  Map<ActivityId, Activity> pActivities,
                  Map<ActivityId, MControlFlowRule> pRules,
                  Map<String, ManagedBean> pManagedBeans,
                  ActivityId pExceptionHandler,
                  Security pSecurity,
                  UIInfo pUIInfo, 
                  boolean pSkipIntegrityValidation)
  {
    super(pc, pNode,pUIInfo);
    mDocument = pDocument;
    mActivities = pActivities;
    mControlFlowRules = pRules;
    mManagedBeans = Collections.unmodifiableMap(pManagedBeans);
    mExceptionHandler = pExceptionHandler;
    mSecurity = pSecurity;
    mSkipValidation = pSkipIntegrityValidation;
  }

  public Map<ActivityId, ? extends ControlFlowRule> getControlFlowRules()
  {
    return mControlFlowRules;
  }

  public Map<ActivityId, Activity> getActivities()
  {
    return mActivities;
  }

  public Map<String, ManagedBean> getManagedBeans()
  {
    return mManagedBeans;
  }

  public ActivityId getExceptionHandlerId()
  {
    return mExceptionHandler;
  }

  public Security getSecurity()
  {
    return mSecurity;
  }

  protected MView createView(String pPageName,
                             boolean pRedirect,
                             MBookmark pBookmark,
                             List<MPageParameter> pInputParams,
                             MTrainStop pTrainStop)
  {
    ParsingContext pc = getParsingContext();
    pPageName = XmlUtil.nullifyAndTrim(pPageName);
    if (pPageName == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_PAGE_NAME_NOT_SPECIFIED");
      return null;
    }
    
    if (pInputParams == null)
    {
      pInputParams =  Collections.emptyList();
    }
    
    Node node = ViewXmlImpl.createViewNode(pc, 
                                           getDocument(), 
                                           pPageName, 
                                           pRedirect, 
                                           pBookmark, 
                                           pInputParams, 
                                           pTrainStop);

    return new ViewXmlImpl(pc,
                           node,
                           pPageName, 
                           pRedirect, 
                           pBookmark, 
                           pInputParams, 
                           pTrainStop,
                           null);
  }

  /**
 * Creates a ControlCase for the ControlFlowRule
 * to use when creating the ControlFlowRule in the routing scheme.
 * @param pFromOutcome a name that identifies the decision point for
 * which the control flow mapping is
 * being defined.  This is a decision that can be
 * resolved at either design time or runtime.
 * @param pFromAction a name that identifies the action that is to
 * be taken after the
 * completed.
 * @param pToActivityId the id of the view name or task flow to which  the
 * flow will be taken..  Note that this name is unique within the task
 * flow, and can be a view name or a task flow. That means the "to"
 * activity can be a task flow!
 * @return a control case .   Can be null
 */
 public MControlFlowCase createControlFlowCase(String pFromOutcome,
                                    String pFromAction,
                                    String pToActivityId)
  {
    ParsingContext pc = getParsingContext();
    pToActivityId = XmlUtil.nullifyAndTrim(pToActivityId);
    if ( pToActivityId == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_TO_ACTIVITY_ID");
      return null;
    }
    //id created using local name, and TaskFlowId from pc

    ActivityId id = new ActivityId(getTaskFlowId(),pToActivityId);
    
    if  (shouldPerformIntegrityValidation() && getActivities().get(id) == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_CANNOT_FIND_ACTIVITY",pToActivityId);
      return null;
    }
    pFromOutcome = XmlUtil.nullifyAndTrim(pFromOutcome);
    pFromAction = XmlUtil.nullifyAndTrim(pFromAction);
    Node node = ControlFlowCaseXmlImpl.createControlCaseNode(pc,
                                                             getDocument(),
                                                             pFromOutcome,
                                                             pFromAction,
                                                             pToActivityId);
     
    return new ControlFlowCaseXmlImpl(pc,
                                      node,
                                      pFromOutcome,
                                      pFromAction,
                                      id,
                                      null);
  }
   
  /**
   * Creates a ControlFlowRule to use in creating a routing scheme.  For more
   * information about the semantics of rules, review ControlFlowRule.java.
   *
   * @param pFromActivityId the name of the activity (view name or task flow)
   * in this task flow that represents the starting point for these outgoing rules.
   *
   * @param pCases A list of cases built from createControlFlowCase calls.
   *
   * @return a ControlFlowRule, or null (with an error logged) if pFromActivityId
   * is null, if a rule has already been defined in this task flow for
   * pFromActivityId, if pFromActivityId is not defined in this task flow,
   * or if pCases are not specified.
   */
  public MControlFlowRule createControlFlowRule( String pFromActivityId, 
                                 List<MControlFlowCase> pCases )
  {
    ParsingContext pc = getParsingContext();
    pFromActivityId = XmlUtil.nullifyAndTrim(pFromActivityId);
    if (pFromActivityId == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_FROM_ACTIVITY_ID");
      return null;
    }

    ActivityId id = new ActivityId(getTaskFlowId(),pFromActivityId);
    if (getControlFlowRules().get(id)!= null)
    {
     XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_CONTROL_RULE_ALREADY_DEFINED",pFromActivityId);
     return null;
    }
    // Note: the pFromActivityId could be "*" to represent all activities in a task flow.
    //This is legal
    if ( pCases != null && !pCases.isEmpty())
    {
      if (shouldPerformIntegrityValidation() && 
          pFromActivityId.indexOf("*") < 0 &&
          getActivities().get(id) == null)
      {
        XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_CANNOT_FIND_ACTIVITY",pFromActivityId);
        return null;
      }

      Map<String, MControlFlowCase> cfCasesActionAndOutcome = new HashMap<String, MControlFlowCase>();
      Map<String, MControlFlowCase> cfCasesActionOnly = new HashMap<String, MControlFlowCase>();
      //check if only outcome cases exist. For these cases, we need to create
      //a new map that preserves ordering, to determine what the default case is.
      LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly = new LinkedHashMap<String, MControlFlowCase>();
        
      MControlFlowCase defaultCase = null;
      String outcome = null;
      String action = null;
      for (MControlFlowCase cfCase : pCases)
      {
        //if the current case is null, then continue to the next case
        if (cfCase == null)
          continue;
       
        outcome = cfCase.getFromOutcome();
        action = cfCase.getFromAction();
        if (outcome != null && action != null)
          cfCasesActionAndOutcome.put(ControlFlowRuleXmlImpl.generateActionOutcomeKey(action, outcome), cfCase);
        else if (action != null)
          cfCasesActionOnly.put(action, cfCase);
        else if (outcome != null)
          cfCasesOutcomeOnly.put(outcome, cfCase);
        else
          defaultCase = cfCase;
      }
      //determine if any case was added to the various maps,
      //if not, all of our cases are not valid, therefore we cannot
      //continue creating our flow rule.
      if (cfCasesOutcomeOnly.isEmpty() &&
          cfCasesActionAndOutcome.isEmpty() &&
          cfCasesActionOnly.isEmpty() &&
          defaultCase == null)
      {
        XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_CASES_NOT_SPECIFIED");
        return null;
      }

      Node node = ControlFlowRuleXmlImpl.createControlFlowRuleNode(pc,
                                                                   getDocument(),
                                                                   pFromActivityId,
                                                                   pCases);

      return new ControlFlowRuleXmlImpl(pc,
                                        node,
                                        id,
                                        cfCasesActionAndOutcome,
                                        cfCasesActionOnly,
                                        cfCasesOutcomeOnly,
                                        defaultCase);
    }//are there cases
    else
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_CASES_NOT_SPECIFIED");
      return null;
    }
  }

  /**
   * Creates a PageParameter representing an input parameter name-value pair.
   *
   * @param pFromValue the value to pass in.
   *
   * @param pToValue the name of the page parameter that receives the value.
   *
   * @return a PageParameter or null if the values are not set
   *
   */
  public MPageParameter createInputPageParameter(String pFromValue,
                                   String  pToValue )
  {
    ParsingContext pc = getParsingContext();
    pFromValue = XmlUtil.nullifyAndTrim(pFromValue);
    pToValue = XmlUtil.nullifyAndTrim(pToValue);
    if (pFromValue == null || pToValue == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_TO_FROM_VALUE_NOT_SPECIFIED");
      return null;
    }

    Node node = PageParameterXmlImpl.createPageInputParameterNode(pc,
                                                                  getDocument(),
                                                                  pFromValue,
                                                                  pToValue);

    return new PageParameterXmlImpl(pc,
                                    node,
                                    pFromValue,
                                    pToValue);
  }


  /* 
   * Returns the mutable view for the given view activity id, or null if the
   * activity cannot be found or is not a view.
   */
  public MView getMutableView(String pViewActivityId)
  {
    ParsingContext pc = getParsingContext();
    pViewActivityId = XmlUtil.nullifyAndTrim(pViewActivityId);
    if (pViewActivityId == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_NULL_VIEW_ACTIVITY_ID");
      return null;
    }
    ActivityId id = new ActivityId(getTaskFlowId(),pViewActivityId);
    Activity activity = mActivities.get(id);
    if (activity == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_CANNOT_FIND_ACTIVITY",pViewActivityId);
      return null;
    }
    if (activity.getType().equals("view"))
    {
      return  (MView)activity.getMetadataObject();
    }
    return null;
  }

  /**
   * Adds the activity and activity metadata into the task flow.
   * @param pId of the activity
   * @param pType of activity
   * @param pMetadata of the activity
   * @return boolean status of operation
   */
  public boolean addActivity(String pId,String pType,MActivityMetadata pMetadata)
  {
    return addActivity(pId,pType,pMetadata,null);
  }
  
  /*
   * Adds the activity at the given position, or inside the task flow node
   * when no position is given.
   */
  protected boolean addActivity(String pId,String pType, MActivityMetadata pMetadata, DomPosition pDP)
  {
    ParsingContext pc = getParsingContext();
    pId = XmlUtil.nullifyAndTrim(pId);
    if(pId == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_ACTIVITY_ID");
      return false;
    }
    
    if(pType == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_NULL_ACTIVITY_TYPE");
      return false;
    }
    
    if (pMetadata == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_ACTIVITY_METADATA");
      return false;
    }
    
    if(pDP == null)
    {
      pDP = DomPositionFactory.inside(getNode());
    }

    if (!pType.equals("view"))
    {
      //only view activities are supported
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_ACTIVTY_TYPE_NOT_SUPPORTED",pType);
      return false;
    }
   
    //need to create activity to search map
    ActivityId id = new ActivityId(getTaskFlowId(),pId);
    if (mActivities.get(id) != null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_ACTIVITY_ALREADY_DEFINED",pId);
      return false;
    }
    
    // at this point we know the activity is unique
    //need to do some checks for bounded, unbounded activity is view
    if (getTaskFlowId() == null)
    {
      if (!unboundedTaskFlowCheck(pc, pType, pMetadata))
      {
        return false;
      }
    }
    else if (!boundedTaskFlowCheck(pc,pType,pMetadata))
    {
      return false;
    }
    
    Node node = pMetadata.getNode();
    
    //set the id of the activity
    if (!XmlUtil.setAttributeText(node,"id",pId))
    {
      return false;
    }
   
    return  XmlUtil.insertNode(pc,getNode(),node,pDP);
  }
  
  /**
   * Removes an activity and its metadata from this task flow.
   *
   * @param pActivityId the activity local name, not full name to be removed
   * @param pMetadata the metadata of the activity whose node is removed
   * 
   * @return True, unless the operation fails. 
   */
  public boolean removeActivity(String pActivityId,MActivityMetadata pMetadata)
  {
    ParsingContext pc = getParsingContext();
    pActivityId = XmlUtil.nullifyAndTrim(pActivityId);
    if (pActivityId == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_ACTIVITY_ID");
      return false;
    }
    
    //need to create activity to search map
    ActivityId id = new ActivityId(getTaskFlowId(),pActivityId);
    if (mActivities.get(id) == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_CANNOT_FIND_ACTIVITY",pActivityId);
      return false;
    }
    return XmlUtil.removeNode(getNode(),pMetadata.getNode());
  }

  /**
  * Returns the one control flow rule defined in this task flow for the specified
  * from activity ID, or null (with an error logged) if the ID is null, no such
  * rule is defined, or the rule has no node.
  *
  * @param pFromActivityId the name of the activity on which this rule is defined. ( Can be a *);
  */
  public MControlFlowRule getMutableControlFlowRule(String pFromActivityId)
  {
    ParsingContext pc = getParsingContext();
    pFromActivityId = XmlUtil.nullifyAndTrim(pFromActivityId);
    if (pFromActivityId == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_FROM_ACTIVITY_ID");
      return null;
    }
    
    ActivityId id = new ActivityId(getTaskFlowId(),pFromActivityId);
    MControlFlowRule rule = mControlFlowRules.get(id);
    if (rule == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_CONTROL_RULE_NOT_FOUND",pFromActivityId);
      return null;
    }
    if (rule.getNode() == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_NODE_NOT_DETERMINED",pFromActivityId);
      return null;
    }
    return rule;
  }

  /**
   * Adds the node of a ControlFlowRule to this task flow. When integrity
   * validation is performed and this task flow already contains a rule for
   * the same from activity ID, nothing is added and an error is logged.
   *
   * @param pRule the ControlFlowRule being added to this task flow
   * @return true, unless the operation does not succeed.
   * @see ControlFlowRule
   */
  public boolean addControlFlowRule(MControlFlowRule pRule)
  {
    ParsingContext pc = getParsingContext();
    if (pRule == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_CONTROL_FLOW_RULE");
      return false;
    }
    
    if (shouldPerformIntegrityValidation())
    {
      ActivityId id = pRule.getFromActivityId();
      if (mControlFlowRules.get(id)!=null)
      {
        XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_CONTROL_RULE_ALREADY_DEFINED",id.getLocalActivityId()); 
        return false;
      }
    }
    return XmlUtil.insertNode(pc,getNode(),pRule.getNode());
  }
  
  /**
  * Removes a ControlFlowRule from this task flow. Fails with an error logged
  * if no rule is defined in this task flow for its from activity ID.
  *
  * @param pRule The rule to be removed.
  * @return true, unless the operation does not succeed.
  */
  public boolean removeControlFlowRule(MControlFlowRule pRule)
  {
    ParsingContext pc = getParsingContext();
    if (pRule == null)
    {
      XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NULL_CONTROL_FLOW_RULE");
      return false;
    }
    
    ActivityId id = pRule.getFromActivityId();
    if (mControlFlowRules.get(id) == null)
    {
      XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_CONTROL_RULE_NOT_FOUND",id.getLocalActivityId());
      return false;
    }
    return XmlUtil.removeNode(getNode(), pRule.getNode());
  }
  
  protected Document getDocument()
  {
    return mDocument;
  }
  
  protected String getDocumentName()
  {
    return getParsingContext().getDocumentName();
  }
  

  public TaskFlowId getTaskFlowId()
  {
    return getParsingContext().getTaskFlowId();
  }
  
  /**
   * Returns true if this class should perform integrity validation, that is,
   * unless validation is skipped. Subclasses can override this.
   *
   * @return boolean true if this class should perform integrity validation.
   */
  protected boolean shouldPerformIntegrityValidation()
  {
    return !mSkipValidation;// if we are skipping to validate we should not perform any integrity checks
  }
  
  private boolean boundedTaskFlowCheck(ParsingContext pc, String pType, MActivityMetadata pMetadata)
  {
    if (pType.equals("view") && pMetadata instanceof View)
    {
      View view = (View)pMetadata;
      if (view.getBookmark() != null)
      {
        XmlUtil.log(LOG, Level.SEVERE,pc,"DTRT_NO_BOOKMARK_IN_BOUNDED");
        return false;
      }
    }
    return true;
  }
  
  private boolean unboundedTaskFlowCheck(ParsingContext pc, String pType, MActivityMetadata pMetadata)
  {
    if (pType.equals("view") && pMetadata instanceof View)
    {
      View view = (View)pMetadata;
      if (view.getTrainStop() != null)
      {
        XmlUtil.log(LOG,Level.SEVERE, pc,"DTRT_NO_TRAIN_STOP_IN_UNBOUNDED");
        return false;
      }
    }
    return true;
  }
  
  public static class Builder
  {
    private ParsingContext mParsingContext;
    private Node mNode;
    private Document mDocument;
    private UIInfo mUIInfo;
    private Map<ActivityId, MControlFlowRule> mControlFlowRules;
    private Map<ActivityId, Activity> mActivities;
    private Map<String, ManagedBean> mManagedBeans;
    private ActivityId mExceptionHandler;
    private Security mSecurity;
    private boolean mSkipValidation;

    public Builder()
    {
      super();
    }
    
    public Builder document(Document pDocument)
    {
      mDocument = pDocument; 
      return this;
    }
 
    public Builder parsingContext(ParsingContext pParsingContext)
    {
      mParsingContext = pParsingContext;
      return this;
    }
    
    public Builder node(Node pNode)
    {
      mNode = pNode;
      return this;
    }

    public Builder activities( Map<ActivityId, Activity> pActivities)
    {
      mActivities = pActivities;
      return this;
    }

    public Builder controlFlowRules(Map<ActivityId, MControlFlowRule> pControlFlowRules)
    {
      mControlFlowRules = pControlFlowRules;
      return this;
    }

    public Builder beans(Map<String, ManagedBean> pManagedBeans)
    {
      mManagedBeans = pManagedBeans;
      return this;
    }

    public Builder exceptionHandler(ActivityId pExceptionHandler)
    {
      mExceptionHandler = pExceptionHandler;
      return this;
    }
    
    public Builder security(Security pSecurity)
    {
      mSecurity = pSecurity;
      return this;
    }
    
    public Builder uiInfo(UIInfo pUIInfo)
    {
      mUIInfo = pUIInfo;
      return this;
    }
    
    public Builder skipValidation(Boolean pSkipValidation)
    {
      mSkipValidation = pSkipValidation;
      return this;
    }
    
    public PageFlowXmlImpl build()
    {
      return new PageFlowXmlImpl(mParsingContext,
                                 mDocument,
                                 mNode,
                                 mActivities,
                                 mControlFlowRules,
                                 mManagedBeans,
                                 mExceptionHandler,
                                 mSecurity,
                                 mUIInfo,
                                 mSkipValidation);
    }
  }
}
