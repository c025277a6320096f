/*
 * Stand-in for the debugger's data node: one node of the binding tree a debugger shows. No
 * debugger is here, so it keeps only the object it describes, which its callers read back.
 */
package oracle.jbo.debug;

import java.util.List;

public class AdfDebugData {
  private Object mDebugObject;

  public AdfDebugData(String name, Object value, Object debugObject, String iconName) {
    mDebugObject = debugObject;
  }

  public AdfDebugData(String name, Object value, Object debugObject, String iconName,
                      List<AdfDebugData> children) {
    this(name, value, debugObject, iconName);
  }

  /**
   * @return the icon name for a debugger node kind, e.g. 304 for a task flow.
   */
  public static String getIconName(int kind) {
    return "debug_" + kind;
  }

  public void addChild(AdfDebugData child) {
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
  }
}
