/*
 * Builds a read-only description of one managed property from a DOM element. The static parse
 * method walks the element's direct children once. It collects the property name, the property
 * class and one of three value forms: a single value or null marker, list entries, or map entries.
 * It then passes them to the private constructor, and the getters only read those fields back.
 * Nested list and map entries are parsed by ManagedBeanXmlImpl. Bad input is logged as a warning
 * and reported by returning null rather than by throwing.
 */
package oracle.adf.controller.internal.metadata.beans.xml;

import java.util.Collections;
import java.util.List;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.beans.CollectionEntry;
import oracle.adf.controller.internal.metadata.beans.ManagedProperty;
import oracle.adf.controller.internal.metadata.beans.ManagedPropertyType;
import oracle.adf.controller.internal.metadata.beans.MapEntry;
import oracle.adf.controller.internal.metadata.xml.XmlUtil;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ManagedPropertyXmlImpl implements ManagedProperty {
    
    private static final ADFLogger LOG =
        LogUtils.createADFLogger(ManagedPropertyXmlImpl.class);

    private String mName;    
    private ManagedPropertyType mType;
    /**
     * Wrapped read-only in the constructor, and an empty list when parse saw no list-entries
     * child.
     */
    private List<CollectionEntry> mListEntries;
    private String mListValueClass;
    private List<MapEntry> mMapEntries;
    private String mMapKeyClass;
    private String mMapValueClass;
    private String mValue;
    /**
     * True when a null-value child was seen; mValue can be null even when this is false, for
     * example for a LIST or MAP property that has no value child.
     */
    private boolean mIsNullValue;
    private String mPropertyClass;

    @Override
    public String getPropertyName() {
        return mName;
    }

    @Override
    public ManagedPropertyType getPropertyType() {
        return mType;
    }

    @Override
    public String getPropertyClass() {
        return mPropertyClass;
    }

    @Override
    public List<CollectionEntry> getListEntries() {
        return mListEntries;
    }

    @Override
    public String getListValueClass() {
        return mListValueClass;
    }

    @Override
    public List<MapEntry> getMapEntries() {
        return mMapEntries;
    }
    
    @Override
    public String getMapValueClass() {
        return mMapValueClass;
    }

    @Override
    public String getMapKeyClass() {
        return mMapKeyClass;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isNullValue() {
        return mIsNullValue;
    }
    
    /**
     * Private, so instances come only from parse. Both entry lists are wrapped read-only so
     * callers of the getters cannot alter them, and a null list here would make
     * Collections.unmodifiableList throw NullPointerException.
     */
    private ManagedPropertyXmlImpl(String name, ManagedPropertyType type,
                                   String clazz, String value,
                                   boolean isNullValue, String listValueClass,
                                   List<CollectionEntry> listEntries,
                                   String mapKeyClass, String mapValueClass,
                                   List<MapEntry> mapEntries) {
        mName = name;
        mType = type;
        
        mPropertyClass = clazz;
        
        mValue = value;
        mIsNullValue = isNullValue;
        
        // List Property Values
        mListValueClass = listValueClass;
        mListEntries =
                Collections.unmodifiableList(listEntries);
        
        // Map Property Values
        mMapValueClass = mapValueClass;
        mMapKeyClass = mapKeyClass;
        mMapEntries =
                Collections.unmodifiableList(mapEntries);
    }

    /**
     * Returns null, after a warning that gives the managed-property location, in three cases: the
     * element has no child nodes, a property-name child has no usable text, or no child chose a
     * type. Otherwise it returns a fully built property.
     */
    public static ManagedPropertyXmlImpl parse(ParsingContext pc, Node node) {
        NodeList children = node.getChildNodes();
        int count = children.getLength();

        // With no child nodes there can be no name or value, so parsing stops early; an element
        // holding only whitespace still has a text child and gets past this check.
        if (count == 0) {
            LOG.warning("PARSE_EMPTY_ELEMENT",
                XmlUtil.addLocation(LOG, pc, "managed-property"));
            return null;
        }

        String name = null;
        ManagedPropertyType type = null;
        String value = null;
        boolean isNullValue = false;
        // List Entries
        String listClass = null;
        // Empty defaults keep the constructor's read-only wrapping from receiving null when no
        // list or map element appears.
        List<CollectionEntry> listEntries = Collections.emptyList();
        // Map Entries
        String mapValueClass = null;
        String mapKeyClass = null;
        List<MapEntry> mapEntries = Collections.emptyList();
        String propertyClass = null;

        // Children are matched by node name only, so unrecognised names, text nodes and comment
        // nodes fall through every branch. When several value-form children appear, the last one
        // processed decides the type, and fields set by earlier branches are kept.
        for (int i = 0; i < count; i++) {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if ("property-name".equals(nodeName)) {
                name = XmlUtil.getNullifiedAndTrimmedNodeText(child);
                // A property-name element with no usable text stops the whole property. A missing
                // property-name element, by contrast, leaves name null and parsing goes on.
                if (name == null) {
                    LOG.warning("PARSE_NULL_VALUE", 
                        XmlUtil.addLocation(LOG, pc, "managed-property",
                                            "property-name"));
                    return null;
                }
            } else if ("value".equals(nodeName)) {
                type = ManagedPropertyType.VALUE;
                value = XmlUtil.getNullifiedAndTrimmedNodeText(child);
            } else if ("null-value".equals(nodeName)) {
                // null-value shares the VALUE type with value; only the flag, not the value
                // string, tells the two apart.
                type = ManagedPropertyType.VALUE;
                isNullValue = true;
            } else if ("list-entries".equals(nodeName)) {
                type = ManagedPropertyType.LIST;
                // The element class is read from a value-class child nested inside list-entries,
                // not from a sibling of it.
                listClass = XmlUtil.getNullifiedAndTrimmedNodeText(
                                XmlUtil.getChildByName(child,
                                    "value-class"));
                listEntries = ManagedBeanXmlImpl.parseListEntries(child);
            } else if ("map-entries".equals(nodeName)) {
                type = ManagedPropertyType.MAP;
                // Key and value classes are likewise read from children of map-entries. Unlike
                // list parsing, map parsing also receives the parsing context.
                mapKeyClass = XmlUtil.getNullifiedAndTrimmedNodeText(
                                  XmlUtil.getChildByName(child,
                                      "key-class"));
                mapValueClass = XmlUtil.getNullifiedAndTrimmedNodeText(
                                    XmlUtil.getChildByName(child,
                                        "value-class"));
                mapEntries = ManagedBeanXmlImpl.parseMapEntries(pc, child);
            } else if ("property-class".equals(nodeName)) {
                propertyClass = XmlUtil.getNullifiedAndTrimmedNodeText(child);
            }
        }
        
        // Reached when none of value, null-value, list-entries or map-entries was present, for
        // example an element holding only property-name and property-class.
        if (type == null) {
            LOG.warning("PARSE_UNKNOWN_TYPE", 
                XmlUtil.addLocation(LOG, pc, "managed-property"));
            return null;
        }

        return new ManagedPropertyXmlImpl(name, type, propertyClass, value,
                                          isNullValue, listClass, listEntries,
                                          mapKeyClass, mapValueClass,
                                          mapEntries);
    }
}
