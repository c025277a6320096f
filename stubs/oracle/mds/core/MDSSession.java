/*
 * Stand-in for a metadata store session, which no registry serves. It hands out one audit support
 * per component name; the host switches auditing on there and reads the raised events back.
 */
package oracle.mds.core;

import java.util.HashMap;
import java.util.Map;

import oracle.mds.audit.MDSSessionAuditSupport;

public class MDSSession
{
  private final Map<String, MDSSessionAuditSupport> mAuditSupports =
    new HashMap<String, MDSSessionAuditSupport>();

  /**
   * @param componentName the name of the component that audits
   * @return the audit support of that component, the same on every call
   */
  public synchronized MDSSessionAuditSupport getAuditSupport(String componentName)
  {
    MDSSessionAuditSupport support = mAuditSupports.get(componentName);
    if (support == null)
    {
      support = new MDSSessionAuditSupport(componentName);
      mAuditSupports.put(componentName, support);
    }
    return support;
  }
}
