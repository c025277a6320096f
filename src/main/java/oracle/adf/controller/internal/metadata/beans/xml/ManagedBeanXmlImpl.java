/*
 * Turns a managed-bean DOM element into ManagedBean metadata. parse reads the bean name and scope
 * from child elements and collects each managed-property child through
 * ManagedPropertyXmlImpl.parse. The package-level helpers parseListEntries and parseMapEntries
 * read list-entries and map-entries elements into entry objects for other classes of the same
 * package. All beans come from parse, because the constructor is private.
 */
package oracle.adf.controller.internal.metadata.beans.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.beans.CollectionEntry;
import oracle.adf.controller.internal.metadata.beans.ManagedBean;
import oracle.adf.controller.internal.metadata.beans.ManagedProperty;
import oracle.adf.controller.internal.metadata.beans.MapEntry;
import oracle.adf.controller.internal.metadata.xml.XmlUtil;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

/**
 * A managed-bean element: name, scope and managed properties.
 */
public final class ManagedBeanXmlImpl implements ManagedBean, Serializable {

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(ManagedBeanXmlImpl.class);

  private String mName;
  private String mScope;
  private List<ManagedProperty> mProperties;

  private ManagedBeanXmlImpl(String name, String scope, List<ManagedProperty> properties) {
    mName = name;
    mScope = scope;
    mProperties = properties;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String getScope() {
    return mScope;
  }

  @Override
  public List<ManagedProperty> getManagedProperties() {
    return mProperties;
  }

  /**
   * @return the bean, or null (with a warning logged) if it has no name
   */
  public static ManagedBean parse(ParsingContext pc, Node node) {
    String name = text(node, "managed-bean-name");
    // A bean without a name is dropped entirely and a warning naming the managed-bean element and
    // its managed-bean-name child is logged. The scope, by contrast, is not checked and may be
    // null.
    if (name == null) {
      LOG.warning("PARSE_NULL_VALUE", XmlUtil.addLocation(LOG, pc, "managed-bean", "managed-bean-name"));
      return null;
    }
    List<ManagedProperty> properties = new ArrayList<ManagedProperty>();
    // Properties keep document order. A property whose parse returns null is left out rather than
    // stored, so the list this method builds never holds null entries.
    for (Node propertyNode : XmlUtil.getChildrenByName(node, "managed-property")) {
      ManagedProperty property = ManagedPropertyXmlImpl.parse(pc, propertyNode);
      if (property != null) {
        properties.add(property);
      }
    }
    return new ManagedBeanXmlImpl(name, text(node, "managed-bean-scope"), properties);
  }

  /**
   * @param node a list-entries element
   * @return its value and null-value entries in order
   */
  static List<CollectionEntry> parseListEntries(Node node) {
    List<CollectionEntry> entries = new ArrayList<CollectionEntry>();
    // All direct children are walked rather than fetched by name, so value and null-value entries
    // stay interleaved in document order, and any other child nodes are ignored. For example,
    // value a, null-value, value b gives three entries: a, an entry flagged as null, and b.
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if ("value".equals(child.getNodeName())) {
        entries.add(new ListEntry(XmlUtil.getNullifiedAndTrimmedNodeText(child), false));
      }
      else if ("null-value".equals(child.getNodeName())) {
        // An explicit null-value carries a null value with its flag set. Callers can therefore
        // tell it apart from a value element whose text came back null by checking isNullValue.
        entries.add(new ListEntry(null, true));
      }
    }
    return entries;
  }

  /**
   * @param node a map-entries element
   * @return its map-entry entries in order
   */
  static List<MapEntry> parseMapEntries(ParsingContext pc, Node node) {
    List<MapEntry> entries = new ArrayList<MapEntry>();
    // Entries whose parse returns null are skipped, in the same way as rejected managed properties
    // in parse.
    for (Node entryNode : XmlUtil.getChildrenByName(node, "map-entry")) {
      MapEntry entry = MapEntryXmlImpl.parse(pc, entryNode);
      if (entry != null) {
        entries.add(entry);
      }
    }
    return entries;
  }

  private static String text(Node node, String name) {
    return XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, name));
  }

  /**
   * Holds one list entry. Value and flag are fixed at construction, and in this class the value is
   * null whenever the flag is set.
   */
  private static final class ListEntry implements CollectionEntry, Serializable {

    private static final long serialVersionUID = 1L;

    private final String mValue;
    private final boolean mNullValue;

    ListEntry(String value, boolean nullValue) {
      mValue = value;
      mNullValue = nullValue;
    }

    @Override
    public String getValue() {
      return mValue;
    }

    @Override
    public boolean isNullValue() {
      return mNullValue;
    }
  }
}
