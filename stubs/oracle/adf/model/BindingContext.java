/*
 * Stand-in for the binding layer's binding context: the session's registry of page definitions
 * and of the pages' root binding containers. A page path (a page's physical URI, or a binding
 * path) is mapped to a page-definition XML resource on the class path; the definition is read once
 * and cached, and the page's binding container is created from it on first look-up.
 */
package oracle.adf.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.share.ADFContext;
import oracle.binding.BindingContainer;
import oracle.jbo.mom.xml.DefElement;

public class BindingContext {
  /**
   * Session-scope key of the current binding context (in the ADFContext's session scope).
   */
  public static final String CONTEXT_ID = "data";

  /**
   * Request-scope key of the current page's bindings (the "bindings" EL variable).
   */
  public static final String BINDINGS_ID = "bindings";

  private final Map<String, String> mPageDefResources = new HashMap<String, String>();
  private final Map<String, DCBindingContainerDef> mDefs =
    new HashMap<String, DCBindingContainerDef>();
  private final Map<String, DCBindingContainer> mContainers =
    new LinkedHashMap<String, DCBindingContainer>();

  public BindingContext() {
  }

  /**
   * @return the binding context in the session scope of the current ADFContext, or null.
   */
  public static BindingContext getCurrent() {
    return (BindingContext) ADFContext.findCurrent().getSessionScope().get(CONTEXT_ID);
  }

  /**
   * Maps a page path to the page-definition XML resource on the class path that defines its
   * bindings.
   */
  public void addPageDefinition(String path, String resource) {
    mPageDefResources.put(path, resource);
  }

  /**
   * @return the page definition mapped to the path, read on first use; null if none is mapped.
   */
  public DCBindingContainerDef findBindingContainerDefByPath(String path) {
    String resource = mPageDefResources.get(path);
    if (resource == null)
      return null;
    DCBindingContainerDef def = mDefs.get(resource);
    if (def == null) {
      def = readDefinition(resource);
      mDefs.put(resource, def);
    }
    return def;
  }

  private static DCBindingContainerDef readDefinition(String resource) {
    String name = resource.startsWith("/") ? resource.substring(1) : resource;
    InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
    if (in == null)
      throw new IllegalArgumentException("Page definition not found on the class path: " +
                                         resource);
    try {
      DCBindingContainerDef def = new DCBindingContainerDef();
      def.loadFromXML(DefElement.parse(in));
      return def;
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        // nothing more to read
      }
    }
  }

  /**
   * @return the root binding container of the page, created from its definition when there is
   * none yet (or it was released); null if no definition is mapped to the path.
   */
  public DCBindingContainer findBindingContainerByPath(String path) {
    DCBindingContainerDef def = findBindingContainerDefByPath(path);
    if (def == null)
      return null;
    DCBindingContainer container = findBindingContainer(def.getName());
    if (container == null) {
      container = def.createBindingContainer(this, null, def.getName());
      mContainers.put(def.getName(), container);
    }
    return container;
  }

  /**
   * @return the unreleased root binding container of that name, or null.
   */
  public DCBindingContainer findBindingContainer(String name) {
    DCBindingContainer container = mContainers.get(name);
    return (container == null || container.isReleased()) ? null : container;
  }

  /**
   * @return the unreleased root binding containers.
   */
  public Iterator bindingContainersIterator() {
    List<DCBindingContainer> result = new ArrayList<DCBindingContainer>();
    for (DCBindingContainer container : mContainers.values()) {
      if (!container.isReleased())
        result.add(container);
    }
    return result.iterator();
  }

  /**
   * @return the current page's bindings: the request-scope "bindings" entry.
   */
  public BindingContainer getCurrentBindingsEntry() {
    return (BindingContainer) FacesContext.getCurrentInstance().getExternalContext()
      .getRequestMap().get(BINDINGS_ID);
  }

  /**
   * Makes the container the current page's bindings (the request-scope "bindings" entry).
   */
  public void setCurrentBindingsEntry(BindingContainer bindings) {
    FacesContext.getCurrentInstance().getExternalContext().getRequestMap()
      .put(BINDINGS_ID, bindings);
  }

  /**
   * Drops the cached page definition of that full name; the next look-up reads it again, and the
   * containers built on the old one report it updated.
   */
  public void invalidateBindingContainerDef(String fullName) {
    Iterator<DCBindingContainerDef> defs = mDefs.values().iterator();
    while (defs.hasNext()) {
      DCBindingContainerDef def = defs.next();
      if (def.getFullName().equals(fullName)) {
        def.setInvalidated();
        defs.remove();
      }
    }
  }
}
