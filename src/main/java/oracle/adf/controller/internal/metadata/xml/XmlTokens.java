/*
 * Holds the element names that the XML metadata classes compare against node names while parsing
 * and use when writing. For example, ViewXmlImpl matches children against PAGE, REDIRECT,
 * BOOKMARK, INPUT_PAGE_PARAMETER and TRAIN_STOP, and ValueMappingXmlImpl looks up NAME, VALUE and
 * PASS_BY_VALUE. Matching uses exact, case-sensitive String.equals on getNodeName, which returns
 * the qualified name, so a prefixed element such as x:page would not match.
 */
package oracle.adf.controller.internal.metadata.xml;

import oracle.javatools.annotations.Concealed;

@Concealed ("Unsupported. Do not use.  Contact development")
public class XmlTokens
{
  // ADFC_CONFIG and CONFIG_ROOT hold the same string, so either constant matches the same root
  // element name.
  static final public String ADFC_CONFIG = "adfc-config";
  static final public String AFTER_LISTENER = "after-listener";
  static final public String BEFORE_LISTENER = "before-listener";
  // Also names the child that ViewXmlImpl parses with BookmarkXmlImpl; a view with this child
  // cannot also be given redirect through addBookmark.
  static final public String BOOKMARK = "bookmark";
  static final public String CASE = "case";
  static final public String CLASS = "class";
  static final public String COMMIT = "commit";
  static final public String CONVERTER = "converter";
  static final public String CONFIG_ROOT = "adfc-config";
  static final public String CONTROL_FLOW_CASE = "control-flow-case";
  static final public String CONTROL_FLOW_RULE = "control-flow-rule";
  static final public String CRITICAL = "critical";
  static final public String DATA_CONTROL_SCOPE = "data-control-scope";
  static final public String DEFAULT_ACTIVITY = "default-activity";
  static final public String DEFAULT_OUTCOME = "default-outcome";
  static final public String DESCRIPTION = "description";
  static final public String DISPLAY_NAME = "display-name";
  static final public String DISPLAY_TYPE = "display-type";
  static final public String DIALOG_RETURN_VALUE = "dialog-return-value";
  static final public String DOCUMENT = "document";
  static final public String DYNAMIC_TASK_FLOW_REFERENCE = "dynamic-task-flow-reference";
  static final public String ERROR_MESSAGE = "error-message";
  static final public String ERROR_OUTCOME = "error-outcome";
  static final public String EXCEPTION_HANDLER = "exception-handler";
  static final public String EXPRESSION = "expression";
  static final public String EXTERNAL_WINDOW = "external-window";
  static final public String FACES_CONFIG_NAME = "faces-config-name";
  static final public String FINALIZER = "finalizer";
  static final public String FIXED_OUTCOME = "fixed-outcome";
  static final public String FROM_ACTION = "from-action";
  static final public String FROM_ACTIVITY = "from-activity-id";
  static final public String FROM_OUTCOME = "from-outcome";
  static final public String FROM_VALUE = "from-value";
  static final public String ICON = "icon";
  // ID and ID_ATTRIBUTE hold the same string, so a comparison cannot tell which constant was
  // meant.
  static final public String ID = "id";
  
  static final public String ID_ATTRIBUTE = "id";
  static final public String IF = "if";
  static final public String IGNORE = "ignore";
  static final public String LARGE_ICON = "large-icon";
  static final public String LIST_ENTRIES = "list-entries";
  static final public String LIST_ENTRY = "list-entry";
  static final public String KEY = "key";
  static final public String KEY_CLASS = "key-class";
  static final public String INITIALIZER = "initializer";
  static final public String INLINE_POPUP = "inline-popup";
  // Each view child with this name must parse, or the whole view is discarded.
  static final public String INPUT_PAGE_PARAMETER = "input-page-parameter";
  static final public String INPUT_PARAMETER = "input-parameter";
  static final public String INPUT_PARAMETER_DEFINITION = "input-parameter-definition";
  static final public String INPUT_PARAMETER_MAP = "input-parameter-map";
  static final public String MAP_ENTRIES = "map-entries";
  static final public String MAP_ENTRY = "map-entry";
  static final public String MANAGED_BEAN = "managed-bean";
  static final public String MANAGED_BEAN_CLASS = "managed-bean-class";
  static final public String MANAGED_BEAN_NAME = "managed-bean-name";
  static final public String MANAGED_BEAN_SCOPE = "managed-bean-scope";
  static final public String MANAGED_PROPERTY = "managed-property";
  static final public String METADATA = "metadata";
  static final public String METADATA_RESOURCE = "metadata-resource";
  static final public String METHOD = "method";
  // NAME and VALUE are the required children of a value mapping; a mapping without usable text in
  // either is dropped with a warning.
  static final public String NAME = "name";
  static final public String NEW_TRANSACTION = "new-transaction";
  static final public String NO_SAVE_POINT = "no-save-point";
  
  static final public String NULL_VALUE = "null-value";
  static final public String OUTCOME = "outcome";
  // The only child a view must have; without it the view fails to parse.
  static final public String PAGE = "page";
  static final public String PARAMETER = "parameter";
  static final public String PARENT_OUTCOME = "parent-outcome";
  // Read by presence only: finding this child sets pass-by-value to true.
  static final public String PASS_BY_VALUE = "pass-by-value";
  static final public String PERMISSION = "permission";
  static final public String PRIVILEGE_MAP = "privilege-map";
  static final public String PROPERTY_CLASS = "property-class";
  static final public String PROPERTY_NAME = "property-name";
  // Presence of this child marks a view as redirecting, whatever the child contains.
  static final public String REDIRECT = "redirect";
  // These three reentry names are separate constants, so code that reads reentry settings must
  // test each name on its own.
  static final public String REENTRY_ALLOWED = "reentry-allowed";
  static final public String REENTRY_OUTCOME_DEPENDENT = "reentry-outcome-dependent";
  static final public String REENTRY_NOT_ALLOWED = "reentry-not-allowed";
  static final public String REMOTE_APP_URL = "remote-app-url";
  static final public String REQUIRED = "required";
  // Transaction options are kept as separate element names, and each has its own constant here.
  static final public String REQUIRES_EXISTING_TRANSACTION = "requires-existing-transaction";
  static final public String REQUIRES_TRANSACTION = "requires-transaction";
  // Restoring save points uses a group of names: this one, SAVE_POINT_ID and
  // SAVE_POINT_RESTORE_FINALIZER.
  static final public String RESTORE_SAVE_POINT = "restore-save-point";
  static final public String RETURN_VALUE = "return-value";
  static final public String RETURN_VALUE_DEFINITION = "return-value-definition";
  static final public String ROLLBACK = "rollback";
  static final public String ROOT_OUTCOME = "root-outcome";
  static final public String RUN_AS_DIALOG = "run-as-dialog";  
  static final public String SMALL_ICON = "small-icon";
    
  static final public String SECURITY = "security";
  static final public String SAVE_POINT_ID = "save-point-id";
  static final public String SAVE_POINT_RESTORE_FINALIZER = "save-point-restore-finalizer";
  static final public String SEQUENTIAL = "sequential";
  static final public String SKIP = "skip";
  static final public String SUPPORTS_TRANSACTION = "supports-transaction";
  
  static final public String TASK_FLOW_DEFINITION = "task-flow-definition";
  static final public String TASK_FLOW_HINT = "task-flow-hint";
  static final public String TASK_FLOW_TEMPLATE = "task-flow-template";
  
  static final public String TASK_FLOW_REENTRY = "task-flow-reentry";
  static final public String TASK_FLOW_REFERENCE = "task-flow-reference";
  
  static final public String TEMPLATE_REFERENCE = "template-reference";
  static final public String TO_ACTIVITY = "to-activity-id";
  static final public String TO_STRING = "to-string";  
  static final public String TO_VALUE = "to-value";
  static final public String TRAIN = "train";
  // A view keeps the last child with this name when several are present.
  static final public String TRAIN_STOP = "train-stop";
  static final public String TRANSACTION = "transaction";
  static final public String TRANSPORT_GUARANTEE = "transport-guarantee";
  static final public String USE_PAGE_FRAGMENTS = "use-page-fragments";
  static final public String URL = "url";
  // The two URL invocation markers map to ALLOWED and DISALLOWED in VisibilityXmlImpl; when both
  // appear, the later one wins.
  static final public String URL_INVOKE_ALLOWED = "url-invoke-allowed";
  static final public String URL_INVOKE_DISALLOWED = "url-invoke-disallowed";
  static final public String URL_VIEW = "url-view";
  static final public String URL_PARAMETER = "url-parameter";
  static final public String VALUE = "value";
  static final public String VALUE_CLASS = "value-class";
  
  // Names the visibility element in the warning VisibilityXmlImpl logs when that element has no
  // children.
  static final public String VISIBILITY = "visibility";
  // The private constructor prevents instances and also blocks subclassing outside this class,
  // leaving only the static constants in use.
  private XmlTokens ()
  {
  }
}
