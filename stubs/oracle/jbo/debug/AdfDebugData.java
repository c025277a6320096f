/*
 * Stand-in for the debugger's data node: one named node of the binding tree a debugger shows,
 * with a value, the object it describes, an icon, tagged definitions and child nodes.
 */
package oracle.jbo.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdfDebugData {
  private final String mName;
  private final Object mValue;
  private Object mDebugObject;
  private final String mIconName;
  private final List<AdfDebugData> mChildren = new ArrayList<AdfDebugData>();
  private final Map<String, Object> mDefObjects = new HashMap<String, Object>();

  public AdfDebugData(String name, Object value, Object debugObject, String iconName) {
    mName = name;
    mValue = value;
    mDebugObject = debugObject;
    mIconName = iconName;
  }

  public AdfDebugData(String name, Object value, Object debugObject, String iconName,
                      List<AdfDebugData> children) {
    this(name, value, debugObject, iconName);
    mChildren.addAll(children);
  }

  /**
   * @return the icon name for a debugger node kind, e.g. 304 for a task flow.
   */
  public static String getIconName(int kind) {
    return "debug_" + kind;
  }

  public String getName() {
    return mName;
  }

  public Object getValue() {
    return mValue;
  }

  public String getIconName() {
    return mIconName;
  }

  public void addChild(AdfDebugData child) {
    mChildren.add(child);
  }

  public List<AdfDebugData> getChildren() {
    return mChildren;
  }

  public Object getDebugObject() {
    return mDebugObject;
  }

  public void setDebugObject(Object debugObject) {
    mDebugObject = debugObject;
  }

  /**
   * Tags the node with a definition of a kind, e.g. "PD" for a page definition name.
   */
  public void setDefObject(String kind, Object def) {
    mDefObjects.put(kind, def);
  }

  public Object getDefObject(String kind) {
    return mDefObjects.get(kind);
  }
}
