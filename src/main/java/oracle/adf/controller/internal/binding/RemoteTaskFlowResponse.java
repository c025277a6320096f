package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.adf.controller.internal.ParentActionEvent;

/**
 * What the producer of a remote region sends back to the consumer: the view id of the region,
 * the outcomes for the consumer's region, whether the region's data is dirty and the contextual
 * events for the consumer. On the producer it is found in the request map under
 * {@link Constants#REMOTE_RESPONSE}.
 */
public class RemoteTaskFlowResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mViewId = null;
  private boolean mNeedsCtxEvents = false;
  private boolean mDataDirty = false;
  private boolean mResponseReady = false;
  private List<ParentActionEvent> mParentActions = null;
  private LinkedList<AdfcRemoteEvent> mCtxEvents = null;

  public String getViewId() {
    return mViewId;
  }

  public void setViewId(String viewId) {
    mViewId = viewId;
  }

  /**
   * @return true if the producer's current view listens to contextual events
   */
  public boolean needsCtxEvents() {
    return mNeedsCtxEvents;
  }

  public void setNeedsCtxEvents(boolean needsCtxEvents) {
    mNeedsCtxEvents = needsCtxEvents;
  }

  public boolean isDataDirty() {
    return mDataDirty;
  }

  public void setDataDirty(boolean dataDirty) {
    mDataDirty = dataDirty;
  }

  /**
   * @return true once the view id, events flag and data dirty flag have been set
   */
  public boolean isResponseReady() {
    return mResponseReady;
  }

  public void setResponseReady(boolean responseReady) {
    mResponseReady = responseReady;
  }

  /**
   * @return the parent and root outcomes raised in the producer, or null if there are none
   */
  public List<ParentActionEvent> getParentActions() {
    return mParentActions;
  }

  /**
   * Adds outcomes that the consumer queues on its region site.
   */
  public void addParentActions(List<ParentActionEvent> parentActions) {
    if (mParentActions == null) {
      mParentActions = new ArrayList<ParentActionEvent>();
    }
    mParentActions.addAll(parentActions);
  }

  /**
   * @return the contextual events for the consumer, or null if there are none
   */
  public LinkedList<AdfcRemoteEvent> getCtxEvents() {
    return mCtxEvents;
  }

  /**
   * Adds a contextual event for the consumer; a null event, one that is not sent, is ignored.
   */
  public void queueCtxEventForConsumer(AdfcRemoteEvent event) {
    if (event != null) {
      if (mCtxEvents == null) {
        mCtxEvents = new LinkedList<AdfcRemoteEvent>();
      }
      mCtxEvents.add(event);
    }
  }
}
