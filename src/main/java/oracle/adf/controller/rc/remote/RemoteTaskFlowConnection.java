package oracle.adf.controller.rc.remote;

import java.io.Serializable;

/**
 * A named connection to a producer application that runs task flows for remote regions.
 * The host registers it under its name in the connections context of the ADFContext; a task
 * flow binding names it in its remote connection name.
 */
public class RemoteTaskFlowConnection implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String mInvokeURL;
  private final boolean mInvokeAlwaysSendUserIdentity;

  /**
   * @param invokeURL the URL at which the producer application receives remote region requests
   * @param invokeAlwaysSendUserIdentity whether every request carries the consumer's user
   */
  public RemoteTaskFlowConnection(String invokeURL, boolean invokeAlwaysSendUserIdentity) {
    mInvokeURL = invokeURL;
    mInvokeAlwaysSendUserIdentity = invokeAlwaysSendUserIdentity;
  }

  /**
   * @return the URL of the producer application, or null if none was given
   */
  public String getInvokeURL() {
    return mInvokeURL;
  }

  /**
   * @return true if the consumer's user identity is sent with every request
   */
  public boolean isInvokeAlwaysSendUserIdentity() {
    return mInvokeAlwaysSendUserIdentity;
  }
}
