/*
 * Stand-in for the metadata store's audit support of one component, which no registry serves.
 * Auditing is off until the host switches it on for an event name with setAuditable; the
 * component is auditable while any event is switched on. Raised events are kept, with the
 * metadata object each was raised for, so the host can read them back.
 */
package oracle.mds.audit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.mds.audit.event.MDSCustomAuditEvent;
import oracle.mds.core.MetadataObject;

public class MDSSessionAuditSupport
{
  private final String mComponentName;
  private final Set<String> mAuditedEvents = new HashSet<String>();
  private final List<MDSCustomAuditEvent> mRaised =
    new ArrayList<MDSCustomAuditEvent>();
  private final List<MetadataObject> mRaisedFor = new ArrayList<MetadataObject>();

  /**
   * @param componentName the name of the component that audits
   */
  public MDSSessionAuditSupport(String componentName)
  {
    mComponentName = componentName;
  }

  /**
   * Switches auditing of an event on or off.
   * @param eventName the event name
   * @param auditable true to audit the event
   */
  public synchronized void setAuditable(String eventName, boolean auditable)
  {
    if (auditable)
      mAuditedEvents.add(eventName);
    else
      mAuditedEvents.remove(eventName);
  }

  /** @return true if any event of the component is audited */
  public synchronized boolean isAuditable()
  {
    return !mAuditedEvents.isEmpty();
  }

  /**
   * @param eventName the event name
   * @param mo the metadata object the event would be raised for
   * @return true if the event is audited
   */
  public synchronized boolean isAuditable(String eventName, MetadataObject mo)
  {
    return mAuditedEvents.contains(eventName);
  }

  /**
   * Creates an event; it is not raised yet.
   */
  public MDSCustomAuditEvent createCustomAuditEvent(String eventType,
                                                    String operation,
                                                    String objectType,
                                                    String objectName,
                                                    Map<String, String> attributes)
  {
    return new MDSCustomAuditEvent(mComponentName, eventType, operation,
                                   objectType, objectName, attributes);
  }

  /**
   * Raises an event: records it with the metadata object it is for.
   */
  public synchronized void raiseCustomAuditEvent(MDSCustomAuditEvent event,
                                                 MetadataObject mo)
  {
    mRaised.add(event);
    mRaisedFor.add(mo);
  }

  /** @return the raised events, oldest first */
  public synchronized List<MDSCustomAuditEvent> getRaisedEvents()
  {
    return Collections.unmodifiableList(new ArrayList<MDSCustomAuditEvent>(mRaised));
  }

  /** @return the metadata objects of the raised events, in the same order */
  public synchronized List<MetadataObject> getRaisedEventTargets()
  {
    return Collections.unmodifiableList(new ArrayList<MetadataObject>(mRaisedFor));
  }
}
