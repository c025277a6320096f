/*
 * Parses one map entry element into a read-only key/value pair. parse requires a key child with
 * text, then records either a null-value marker or the text of a value child, and the getters
 * return those fields. A null result means either the node was missing or the key was missing, and
 * only the missing key is logged as a warning.
 */
package oracle.adf.controller.internal.metadata.beans.xml;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.beans.MapEntry;
import oracle.adf.controller.internal.metadata.xml.XmlUtil;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

public final class MapEntryXmlImpl implements MapEntry {
    
    private static final ADFLogger LOG =
        LogUtils.createADFLogger(MapEntryXmlImpl.class);
    
    private boolean mIsNullValue;
    private String mValue;
    private String mKey;
    
    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    /**
     * Returns whether the value is a null-value
     * @return true if the value is null, false otherwise
     */
    @Override
    public boolean isNullValue() {
        return mIsNullValue;
    }
    
    private MapEntryXmlImpl(String key, String value, 
                            boolean isNullValue) {
        mKey = key;
        mValue = value;
        mIsNullValue = isNullValue;
    }
    
    public static MapEntryXmlImpl parse(ParsingContext pc,
                                        Node node) {
        
        // A null node yields null without logging, so a caller passing an absent child gets no
        // warning from here.
        if (node == null) {
            return null;
        }
        
        String key =
            XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node,
                "key"));
        
        if (key == null) {
            LOG.warning("PARSE_NULL_VALUE", 
                XmlUtil.addLocation(LOG, pc, "map-entry",
                                    "key"));
            return null;
        }
        
        boolean isNullValue = false;
        String value = null;
        
        Node nullValueNode = XmlUtil.getChildByName(node, 
                                                    "null-value");
        
        // null-value takes precedence. When it is present, any value child is not read, so value
        // stays null and isNullValue is true.
        if (nullValueNode != null) {
            isNullValue = true;
        } else {
            value = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node,
                "value"));
        }
        
        return new MapEntryXmlImpl(key, value, isNullValue);
    }
}
