/*
 * Stand-in for a custom audit event of the metadata store, which no registry serves. It holds what
 * it was created with.
 */
package oracle.mds.audit.event;

import java.util.Map;

/**
 * Keeps the component, event type, operation, object type and name it was created with, dropping
 * the attributes map, and prints them.
 */
public class MDSCustomAuditEvent
{
  private final String mComponentName;
  private final String mEventType;
  private final String mOperation;
  private final String mObjectType;
  private final String mObjectName;

  public MDSCustomAuditEvent(String componentName, String eventType,
                             String operation, String objectType,
                             String objectName, Map<String, String> attributes)
  {
    mComponentName = componentName;
    mEventType = eventType;
    mOperation = operation;
    mObjectType = objectType;
    mObjectName = objectName;
  }

  public String getEventType()
  {
    return mEventType;
  }

  public String getOperation()
  {
    return mOperation;
  }

  public String getObjectType()
  {
    return mObjectType;
  }

  public String getObjectName()
  {
    return mObjectName;
  }

  @Override
  public String toString()
  {
    return mComponentName + ":" + mEventType + "[" + mOperation + ", " +
           mObjectType + " " + mObjectName + "]";
  }
}
