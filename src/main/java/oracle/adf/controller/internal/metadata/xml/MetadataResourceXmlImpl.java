package oracle.adf.controller.internal.metadata.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.Activity;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.MetadataService;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.UIInfo;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;
import oracle.adf.controller.internal.metadata.beans.xml.ManagedBeanXmlImpl;
import oracle.adf.controller.internal.metadata.provider.MutableMetadataResource;
import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MUrlParameter;
import oracle.adf.controller.internal.metadata.update.MView;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of {@link MutableMetadataResource} which uses XML {@link Node}
 * objects internally.
 */
public class MetadataResourceXmlImpl extends PageFlowXmlImpl implements MutableMetadataResource {

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(MetadataResourceXmlImpl.class);

  /** Task flow definition ID --> MTaskFlowDefinition objects */
  private Map<TaskFlowId, MTaskFlowDefinition> mTaskFlowDefinitions;

  /** names of dependent metadata resources (relative to this metadata resource) **/
  private List<String> mResourceNames;

  // The following structure is used to detect cyclic references between
  // task flows, which can happen when they use one another as templates.
  // It is a ThreadLocal so that threads parsing at the same time do not share it.

  @CodeSharingSafe("MutableStaticField")
  private static ThreadLocal<List<TaskFlowId>> sTaskFlowIds = new ThreadLocal<List<TaskFlowId>>();

  /** The backing XML Document. */
  // Used for creating new Nodes while dynamically editing the XML content.
  private transient Document mDocument;

  /**
   * Creates an instance using the correct values from the given instance. Does not
   * make a deep copy; the data structures are shared with the given instance.
   * @param resource the value to copy into the newly created instance
   */
  protected MetadataResourceXmlImpl(MetadataResourceXmlImpl resource) {
    super(resource);
    mTaskFlowDefinitions    = resource.mTaskFlowDefinitions;
    mResourceNames          = resource.mResourceNames;
    mDocument               = resource.mDocument;
  }

  /**
   * Creates an empty metadata resource with the given name. This constructor
   * is only invoked from the parse method below, when the document has no root element.
   * @param document the backing XML Document
   * @param name the name of the metadata resource
   */
  private MetadataResourceXmlImpl(Document document, String name, boolean skipIntegrityValidation) {
    super(new ParsingContext(name, null), document, "adfc-config", skipIntegrityValidation);
    mTaskFlowDefinitions = Collections.emptyMap();
    mDocument = document;
  }

  
  /**
   * Creates an instance with the exact values given.
   * @param pc the {@link ParsingContext} for the entire metadata resource
   * @param document the backing XML document
   * @param adfControlFlowRules a Map of IDs to page flow control flow rule objects
   * @param activities a Map of IDs to page flow activity objects
   * @param taskFlowDefinitions a Map of TaskFlowId objects to TaskFlowDefinition objects
   * @param beans a Map of managed bean names to ManagedBean objects
   * @param exceptionHandler the ID of the exception handler activity, if any
   * @param resourceNames the names of dependent metadata resources
   * @param uiInfo an absolutely resolved instance of UIInfo that should be used instead of the default
   * @param skipIntegrityValidation true for performance, if integrity validation will be skipped for
   *        the task flow definition
   */
  private MetadataResourceXmlImpl(ParsingContext pc, Document document, Map<ActivityId, MControlFlowRule> adfControlFlowRules,
      Map<ActivityId, Activity> activities, Map<TaskFlowId, MTaskFlowDefinition> taskFlowDefinitions,
      Map<String, ManagedBean> beans, ActivityId exceptionHandler, List<String> resourceNames, UIInfo uiInfo,
      boolean skipIntegrityValidation) {

    super(pc, document, document.getDocumentElement(), activities, adfControlFlowRules, beans, exceptionHandler, null,
      uiInfo, skipIntegrityValidation);

    mTaskFlowDefinitions = Collections.unmodifiableMap(taskFlowDefinitions);
    mResourceNames       = resourceNames;
    mDocument            = document;
  }

  //=-= Internal: Importing methods from MutableMetadataResource =-=

  @Override
  public String getName() {
    return getDocumentName();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map<ActivityId,? extends ControlFlowRule> getAdfControlFlowRules() {
    return getControlFlowRules();
  }

  @Override
  public Map<ActivityId,Activity> getAdfActivities() {
    return getActivities();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map<TaskFlowId,? extends TaskFlowDefinition> getTaskFlowDefinitions() {
    return mTaskFlowDefinitions;
  }

  @Override
  public List<String> getMetadataResourceNames() {
    return mResourceNames;
  }

  //=-= Static factory method =-=

  /**
   * Creates an instance from an existing {@link Document}.  If an error occurs during
   * parsing, this method should throw an exception.
   * @param document the {@link Document} to parse
   * @param documentName the filename of the document being parsed
   * @param validateRootElement true if a missing root element must be reported as an error
   * @param skipIntegrityValidation true if it should skip all integrity validation,
   *        such as for missing, duplicated, or unreachable entries
   * @return a {@link MetadataResourceXmlImpl}, or <code>null</code> if the document or its
   *         name is <code>null</code>
   */
  public static MetadataResourceXmlImpl parse(Document document, String documentName, boolean validateRootElement,
                                              boolean skipIntegrityValidation) {
    Timer parseTimer = LogUtils.getTimer(ControllerTimerDef.METADATA_PARSE, new String[] {documentName});
    try {
      parseTimer.start();
      if ((document == null) || (documentName == null)) {
        return null;
      }

      // Fake out the parsing context, since we don't have anything to put in it
      // at this point besides the documentName and no task flow ID.
      ParsingContext pc = new ParsingContext(documentName, null);

      // Clear any existing task flow IDs associated with this resource.
      removeTaskFlowIdsForCurrentResource(documentName);

      Element docElement = document.getDocumentElement();

      if (docElement == null) {

        // missing root tag
        if (validateRootElement) {
          throw XmlUtil.createAndLogParsingException(
              pc, ExceptionKey.WRONG_ROOT_TAG, null, "null", documentName);
        }

        // create an empty document to use
        return new MetadataResourceXmlImpl(document, documentName, skipIntegrityValidation);
      }

      if (!docElement.getNodeName().equals("adfc-config")) {
        throw XmlUtil.createAndLogParsingException(
            pc, ExceptionKey.WRONG_ROOT_TAG, null, docElement.getNodeName(), documentName);
      }

      // Lists for parsing an activity document
      List<Node> activityNodes     = new ArrayList<Node>();
      List<Node> taskFlowDefNodes = new ArrayList<Node>();
      List<Node> ruleNodes         = new ArrayList<Node>();
      List<Node> beanNodes         = new ArrayList<Node>();
      List<Node> resourceNameNodes = new ArrayList<Node>();

      ActivityId exceptionHandler = null;

      // parse ui information
      UIInfo uiInfo = UIInfoXmlImpl.parse(pc, docElement);

      // distribute to the lists.
      NodeList kids = docElement.getChildNodes();

      // Loop through the children, building up lists of nodes.
      for (int i = 0, count = kids.getLength(); i < count; i++) {
        Node node = kids.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          String name = node.getNodeName();

          // use explicit checks first, this is much faster than checking
          // the Registry since they are more commonly used
          if (name.equals("control-flow-rule")) {
            ruleNodes.add(node);
          }
          else if (name.equals("task-flow-definition") ||
                   name.equals("task-flow-template")) {
            taskFlowDefNodes.add(node);
          }
          else if (name.equals("managed-bean")) {
            beanNodes.add(node);
          }
          else if (name.equals("exception-handler")) {
            // Just save the ID from the exception handler; we'll look it up in
            // the activities later.
            exceptionHandler = TaskFlowDefinitionXmlImpl.parseExceptionHandler(pc, node);
          }
          else if (name.equals("metadata-resource")) {
            resourceNameNodes.add(node);
          }
          else if (name.equals("display-name") ||
                   name.equals("description") ||
                   name.equals("icon")) {
            // ignore these, we've already parsed them
          }
          else if (ActivityParsingLogicFactory.sActivityImpls.keySet().contains(name)) {
            // It must be an activity implementation.
            activityNodes.add(node);
          }
          else {
            LOG.warning("PARSE_UNKNOWN_ELEMENT",
                        XmlUtil.addLocation(LOG, pc, name, "adfc-config"));
          }
        }
      }

      // Now that we have all the nodes, parse them out into their objects.
      Map<ActivityId,MControlFlowRule> adfControlFlowRules =
        new HashMap<ActivityId,MControlFlowRule>();
      ControlFlowRuleXmlImpl.parseAndCombineControlFlowRules(pc, adfControlFlowRules, ruleNodes);

      Map<ActivityId,Activity> adfActivities = parseActivities(pc, activityNodes);

      Map<TaskFlowId,MTaskFlowDefinition> taskFlowDefinitions = new HashMap<TaskFlowId, MTaskFlowDefinition>();

      // avoid the parsing cost if there are no task flows defined
      if (taskFlowDefNodes.size() > 0) {
        List<TaskFlowId> taskFlowIdsFromNodes = new ArrayList<TaskFlowId>();
      
        for(Node defNode : taskFlowDefNodes) {
          TaskFlowId taskFlowId = TaskFlowDefinitionXmlImpl.parseTaskFlowId(documentName, defNode);
      
          ParsingContext taskFlowPc = new ParsingContext(documentName, taskFlowId);
          MTaskFlowDefinition taskFlowDef = parseTaskFlowDefinition(taskFlowPc, document, taskFlowDefNodes,
                                                                  defNode, taskFlowDefinitions, skipIntegrityValidation);
      
          if (taskFlowDef != null) {
      
            // warn if the task flow already exists
            TaskFlowId id = taskFlowDef.getTaskFlowId();
            if (taskFlowIdsFromNodes.contains(id)) {
              LOG.warning("DUPLICATE_TASKFLOW_ID", XmlUtil.addLocation(LOG, pc, id.getLocalTaskFlowId()));
            }
      
            taskFlowDefinitions.put(id, taskFlowDef);
            taskFlowIdsFromNodes.add(id);
          }
      
        }
      }
      
      Map<String,ManagedBean> beans = parseBeans(pc, beanNodes);
      List<String> resourceNames    = parseResourceNames(pc, resourceNameNodes);

      parseTimer.stop();

      return new MetadataResourceXmlImpl(pc, document, adfControlFlowRules, adfActivities,
                                         taskFlowDefinitions, beans, exceptionHandler, resourceNames,
                                         uiInfo, skipIntegrityValidation);
    }
    finally {
      parseTimer.cleanup();
    }
  }

  /**
   * Parses a single task flow definition.  Uses the task flow definition cache
   * to look up the template of this definition, and will cause a template from
   * the same document to be parsed and placed into the cache if necessary.
   * @param pc the parsing context for resolving references to <code>Activity</code>s
   * @param document the backing XML document
   * @param nodes all task flow definition and template nodes of the document
   * @param node the <code>task-flow-definition</code> {@link Node} to parse
   * @param taskFlowDefs the task flow definition cache for filling in and finding referenced
   *                     task flow definitions.
   * @param skipIntegrityValidation true if only some semantic integrity validation should be
   *                                done in this object, for performance.
   * @return a MTaskFlowDefinition object corresponding to the given Node
   */
  protected static MTaskFlowDefinition parseTaskFlowDefinition(ParsingContext pc, Document document, List<Node> nodes,
                                                               Node node, Map<TaskFlowId,MTaskFlowDefinition> taskFlowDefs,
                                                               boolean skipIntegrityValidation) {
    TaskFlowId taskFlowId = pc.getTaskFlowId();
    if (taskFlowId == null)
      return null;

    String docName = pc.getDocumentName();

    boolean setThreadLocal = false;
    MTaskFlowDefinition definition = null;
    try {
      List<TaskFlowId> taskFlowIds = sTaskFlowIds.get();
      if (taskFlowIds == null) {
        taskFlowIds = new ArrayList<TaskFlowId>();
        sTaskFlowIds.set(taskFlowIds);
        setThreadLocal = true;
      }

      taskFlowIds.add(taskFlowId);

      // Get the template id, for cyclic dependency validation and to pull it into the
      // task flow definition.
      TaskFlowId templateId = TaskFlowDefinitionXmlImpl.parseTemplateId(pc, node);
      if ((templateId != null) &&
          taskFlowIds.contains(templateId)) {
        // clear the TaskFlowId cache as we will be throwing an exception
        sTaskFlowIds.set(null);

        throw XmlUtil.createAndLogParsingException(pc,
          ExceptionKey.CYCLIC_TEMPLATE_REF, null, templateId, taskFlowId);
      }

      MTaskFlowDefinition template = null;

      // A template defined in the same document is taken from the cache or parsed from
      // its node; an external one is obtained from the MetadataService.
      if (templateId != null) {
        String docNameWithSlash = docName;
        if (docNameWithSlash.charAt(0) != '/') {
          docNameWithSlash = '/' + docNameWithSlash;
        }

        if (templateId.getDocumentName().equals(docNameWithSlash)) {
          // local template (in same document)
          template = taskFlowDefs.get(templateId);

          if (template == null) {
            // Find the Node corresponding to the templateId, parse it,
            // and add it to the cache.
            Node templateNode = getTemplateNode(nodes, templateId.getLocalTaskFlowId());

            if (templateNode != null) {
              ParsingContext templatePc = new ParsingContext(templateId.getDocumentName(), templateId);
              template = parseTaskFlowDefinition(templatePc, document, nodes, templateNode, taskFlowDefs,
                                                 skipIntegrityValidation);

              if (template != null) {
                taskFlowDefs.put(templateId, template);
              }
            }
          }
        }
        else {
          // template is external
          template = (MTaskFlowDefinition) MetadataService.getInstance().getTaskFlowTemplate(templateId);
        }
      }

      // check to see if the task flow has already been parsed and added to the cache.
      MTaskFlowDefinition taskFlowDef = taskFlowDefs.get(taskFlowId);
      if (taskFlowDef != null)
        return taskFlowDef;

      taskFlowIds.remove(taskFlowId);

      definition = TaskFlowDefinitionXmlImpl.parse(pc, document, node, template, skipIntegrityValidation);

      // Validate the task flow definition's default activity ID.
      if ((definition != null) && !definition.isTemplate() && !skipIntegrityValidation) {
        ActivityId defaultId = definition.getDefaultActivityId();

        if (defaultId == null) {
          throw XmlUtil.createAndLogParsingException(
            pc, ExceptionKey.CANNOT_FIND_DEFAULT_ACTIVITY, null, taskFlowId);
        }

        if (definition.getActivities().get(defaultId) == null) {
          throw XmlUtil.createAndLogParsingException(
              pc, ExceptionKey.DEFAULT_ACTIVITY_DOES_NOT_EXIST, null, defaultId.getLocalActivityId(), taskFlowId);
        }
      }
    }
    finally {
      if (setThreadLocal)
        sTaskFlowIds.remove();
    }

    return definition;
  }

  /**
   * Find node corresponding to templateId.
   * @param nodes the list of unparsed XML nodes.
   * @param localTaskFlowId the local id of the node we are looking for
   * @return Node with same id or null if not found
   */
  private static Node getTemplateNode(List<Node> nodes, String localTaskFlowId) {
    for (Node node : nodes) {
      String id = XmlUtil.getAttributeText(node, "id");
      if (id != null) {
        if(id.equals(localTaskFlowId)) {
          return node;
        }
      }
    }
  
    return null;
  }

  /**
   * Private helper method to remove all task flow IDs for the given document from
   * our ThreadLocal list.  Calling this method just before parsing keeps the list
   * from holding stale IDs of the document.
   * @param docName the document name to remove all task flow IDs for from our ThreadLocal list.
   */
  private static void removeTaskFlowIdsForCurrentResource(String docName) {
    List<TaskFlowId> taskFlowIds = sTaskFlowIds.get();
    if (taskFlowIds != null) {
      for (Iterator<TaskFlowId> ids = taskFlowIds.iterator(); ids.hasNext();) {
        TaskFlowId id = ids.next();
        if (id.getDocumentName().equals(docName))
          ids.remove();
      }
    }
  }

  /**
   * Parses the given {@link Node} objects into Activity objects.
   * @param pc the {@link ParsingContext} for the entire page flow
   * @param activityNodes a {@link List} of {@link Node} activity objects
   * @return a Map of ActivityId objects to Activity objects
   */
  private static Map<ActivityId,Activity> parseActivities(ParsingContext pc, List<Node> activityNodes) {
    // now parse them and return them
    Map<ActivityId,Activity> adfActivities = new HashMap<ActivityId,Activity>();
    for (Node activityNode : activityNodes) {
      Activity activity = ActivityXmlImpl.parse(pc, activityNode);
      if (activity != null) {
        // Check for duplicate IDs and warn about them.
        ActivityId id = activity.getId();
        if (adfActivities.get(id) != null && LOG.isWarning()) {
          String location = XmlUtil.getLocation(LOG, pc);
          LOG.warning("DUPLICATE_ACTIVITY"
              , XmlUtil.addLocation(LOG, pc, id.toString(), location));
        }
        adfActivities.put(id, activity);
      }
    }
    return adfActivities;
  }

  /**
   * Parses the given {@link Node} objects into ManagedBean objects.
   * @param pc the {@link ParsingContext} for the entire metadata resource
   * @param beanNodes a {@link List} of {@link Node} managed bean objects
   * @return a {@link Map} of managed bean names to {@link ManagedBean} objects
   */
  private static Map<String,ManagedBean> parseBeans(ParsingContext pc, List<Node> beanNodes) {
    // now parse them and return them
    Map<String,ManagedBean> beans = new HashMap<String,ManagedBean>();
    for (Node beanNode : beanNodes) {
      ManagedBean bean = ManagedBeanXmlImpl.parse(pc, beanNode);
      if (bean != null) {
        // Check for duplicate names and warn about them.
        String beanName = bean.getName();
        if (beans.get(beanName) != null && LOG.isWarning()) {
          String foundLocation = XmlUtil.getLocation(LOG, pc);
          LOG.warning("DUPLICATE_MANAGED_BEAN"
              , XmlUtil.addLocation(LOG, pc, beanName, foundLocation));
        }
        beans.put(beanName, bean);
      }
    }
    return beans;
  }

  /**
   * Parses the given {@link Node} objects into a List of String objects representing
   * resource names relative to the document.
   * @param pc the {@link ParsingContext} for the entire metadata resource
   * @param nameNodes a {@link List} of metadata-resource elements from
   *                  the document
   * @return a List of Strings with all the names listed in the document, duplicates filtered out
   */
  private static List<String> parseResourceNames(ParsingContext pc, List<Node> nameNodes) {
    List<String> names = new ArrayList<String>();

    for (Node nameNode : nameNodes) {
      // Get the text, trim it, check to see if it's null 
      String name = XmlUtil.getNullifiedAndTrimmedNodeText(nameNode);
      
      if (name != null) {
        if (names.contains(name)) {
          LOG.warning("DUPLICATE_RESOURCE_NAME", XmlUtil.addLocation(LOG, pc, name));
        }
        else {
          names.add(name);
        }
      }
    }
    
    return names;
  }

  //=-= Task Flow Update Methods =-=

  @Override
  public MTaskFlowDefinition getMutableTaskFlowDefinition(String taskFlowId) {
    ParsingContext pc = getParsingContext();

    String trimmed = XmlUtil.nullifyAndTrim(taskFlowId);
    if (trimmed == null) {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_TASKFLOW_ID");
      return null;
    }
    
    // get the definition and make sure we have it
    TaskFlowId id = new TaskFlowId(getDocumentName(), trimmed);
    MTaskFlowDefinition taskFlowDef = mTaskFlowDefinitions.get(id);
    if (taskFlowDef == null) {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_TASKFLOW_NOT_FOUND",
        new String[] {trimmed, getDocumentName()});
      return null;
    }

    // Cannot get a template task flow definition
    if (taskFlowDef.isTemplate()) {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NO_TEMPLATE_CUSTOMIZATIONS");
      return null;
    }

    // If there is a template, then parse the definition from its document
    // so that it isn't merged with the template.
    if (taskFlowDef.getTemplateId() != null) {
      ParsingContext noTemplatePc = new ParsingContext(pc.getDocumentName(), id);
      taskFlowDef = TaskFlowDefinitionXmlImpl.parse(
        noTemplatePc, mDocument, taskFlowDef.getNode(), null, !shouldPerformIntegrityValidation());
    }
    
    return taskFlowDef;
  }

  //=-= View Creation Methods =-=

  @Override
  public MView createView(String pageName, MBookmark bookmark, List<MPageParameter> inputs) {
    return createView(pageName, false, bookmark, inputs, null);
  }

  //=-= URL Parameter Creation Methods =-=

  @Override
  public MUrlParameter createUrlParameter(String name, String valueExpression, String converter) {
    ParsingContext pc = getParsingContext();
    
    String           trimmedName  = XmlUtil.nullifyAndTrim(name);
    String           trimmedValue = XmlUtil.nullifyAndTrim(valueExpression);
    
    if ((trimmedName == null) || (trimmedValue == null)) {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NAME_VALUE_NOT_SPECIFIED");
      return null;
    }

    String           trimmedConverter = XmlUtil.nullifyAndTrim(converter);
    Node paramNode =
      UrlParameterXmlImpl.createUrlParameterNode(pc, getDocument(), trimmedName, trimmedValue, trimmedConverter);

    return new UrlParameterXmlImpl(pc, paramNode, trimmedName, trimmedValue, trimmedConverter);
  }

  //=-= Bookmark Creation Methods =-=

  @Override
  public MBookmark createBookmark(List<MUrlParameter> parameters, String method) {
    ParsingContext pc = getParsingContext();
    
    String trimmed = XmlUtil.nullifyAndTrim(method);
    Node bookmarkNode = BookmarkXmlImpl.createBookmarkNode(pc, getDocument(), parameters, trimmed);
    
    Map<String,MUrlParameter> params = Collections.emptyMap();
    if (parameters != null) {
      params = new HashMap<String,MUrlParameter>();
      for (MUrlParameter param : parameters)
        params.put(param.getName(), param);
    }
    
    return new BookmarkXmlImpl(pc, bookmarkNode, params, trimmed, null);
  }

  //=-= Task Flow Definition Creation Methods =-=

  @Override
  public MTaskFlowDefinition createTaskFlowDefinition(String localTaskFlowId) {
    ParsingContext pc = getParsingContext();
    
    String trimmedId = XmlUtil.nullifyAndTrim(localTaskFlowId);
    if (trimmedId == null) {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_TASKFLOW_ID");
      return null;
    }

    TaskFlowId id = new TaskFlowId(getDocumentName(), trimmedId);

    // make sure that this task flow does not already exist
    if (mTaskFlowDefinitions.get(id) != null) {
      LOG.warning("DUPLICATE_TASKFLOW_ID", XmlUtil.addLocation(LOG, pc, id.getLocalTaskFlowId()));
      return null;
    }

    Node taskFlowDefNode = TaskFlowDefinitionXmlImpl.createTaskFlowDefinitionNode(pc, getDocument(), trimmedId);
    if (taskFlowDefNode == null)
      return null;

    // create the task flow definition
    return new TaskFlowDefinitionXmlImpl(pc, taskFlowDefNode, !shouldPerformIntegrityValidation());
  }

  @Override
  public boolean addTaskFlowDefinition(MTaskFlowDefinition taskFlowDef) {
    ParsingContext pc = getParsingContext();
    if (taskFlowDef == null) {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_TASKFLOW");
      return false;
    }

    // Add the node to the XML resource
    return XmlUtil.insertNode(pc, getNode(), taskFlowDef.getNode());
  }

  //=-= Other Overriding Methods =-=

  @Override
  public String toString() {
    return getDocumentName();
  }

}
