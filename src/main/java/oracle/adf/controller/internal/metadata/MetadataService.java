package oracle.adf.controller.internal.metadata;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.xml.MetadataResourceXmlImpl;
import oracle.adf.controller.metadata.ParsingException;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adfinternal.controller.util.SecureParserFactory;
import oracle.bali.xml.validator.prospective.ProspectiveValidationContext;

import org.w3c.dom.Document;

/**
 * Loads task flow documents from the class path by their document name, parses
 * them and keeps them. The unbounded task flow is read from {@link #UNBOUNDED_DOCUMENT}.
 */
public final class MetadataService extends oracle.adf.controller.metadata.MetadataService {

  /** The document holding the unbounded task flow. */
  public static final String UNBOUNDED_DOCUMENT = "/WEB-INF/adfc-config.xml";

  private static final MetadataService sInstance = new MetadataService();

  private final Map<String, MetadataResourceXmlImpl> mResources =
    new ConcurrentHashMap<String, MetadataResourceXmlImpl>();

  private MetadataService() {
  }

  public static MetadataService getInstance() {
    return sInstance;
  }

  /**
   * Returns the parsed document, loading it from the class path the first time.
   * @param documentName the document name, e.g. "/WEB-INF/flow.xml"
   * @return the parsed document, or null if the class path does not hold it
   * @throws ParsingException if the document cannot be parsed
   */
  public MetadataResourceXmlImpl getMetadataResource(String documentName) {
    String name = documentName.charAt(0) == '/' ? documentName : '/' + documentName;
    MetadataResourceXmlImpl resource = mResources.get(name);
    if (resource == null) {
      Document document = loadDocument(name);
      if (document == null) {
        return null;
      }
      resource = MetadataResourceXmlImpl.parse(document, name, true, false);
      mResources.put(name, resource);
    }
    return resource;
  }

  @Override
  public Activity getActivity(oracle.adf.controller.metadata.ActivityId activityId) {
    TaskFlowId taskFlowId = activityId.getTaskFlowId();
    if (taskFlowId == null) {
      MetadataResourceXmlImpl unbounded = getMetadataResource(UNBOUNDED_DOCUMENT);
      return unbounded == null ? null : unbounded.getActivities().get(activityId);
    }
    TaskFlowDefinition definition = getTaskFlowDefinition(taskFlowId);
    return definition == null ? null : definition.getActivities().get(activityId);
  }

  @Override
  public TaskFlowDefinition getTaskFlowDefinition(TaskFlowId taskFlowId) {
    MetadataResourceXmlImpl resource = getMetadataResource(taskFlowId.getDocumentName());
    return resource == null ? null : resource.getTaskFlowDefinitions().get(taskFlowId);
  }

  /**
   * @param templateId the id of a task flow template
   * @return the template, parsed from its document
   */
  public TaskFlowDefinition getTaskFlowTemplate(TaskFlowId templateId) {
    return getTaskFlowDefinition(templateId);
  }

  /**
   * @return the context in which nodes are inserted into task flow documents
   */
  public ProspectiveValidationContext getProspectiveValidatorContext() {
    return new ProspectiveValidationContext();
  }

  private static Document loadDocument(String name) {
    InputStream in = MetadataService.class.getResourceAsStream(name);
    if (in == null) {
      return null;
    }
    try {
      try {
        return SecureParserFactory.newDocumentBuilder().parse(in);
      }
      finally {
        in.close();
      }
    }
    catch (Exception ex) {
      throw new ParsingException(ExceptionKey.PARSE_DOCUMENT_FAILED, ex, name);
    }
  }
}
