/*
 * Holds the transport-guarantee text read from a security element. merge combines two settings,
 * and the argument's setting is used whenever it has one.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.Security;

import org.w3c.dom.Node;

/**
 * The security element of a task flow: its transport-guarantee.
 */
public final class SecurityXmlImpl implements Security, Serializable {

  private static final long serialVersionUID = 1L;

  private final String mTransportGuarantee;

  private SecurityXmlImpl(String transportGuarantee) {
    mTransportGuarantee = transportGuarantee;
  }

  @Override
  public String getTransportGuarantee() {
    return mTransportGuarantee;
  }

  public static Security parse(ParsingContext pc, Node node) {
    return new SecurityXmlImpl(
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(node, XmlTokens.TRANSPORT_GUARANTEE)));
  }

  /**
   * The given settings win where they say something.
   */
  @Override
  public Security merge(Security security) {
    // For example, when this says X and the argument's transport guarantee is null, X is kept.
    // When the argument says Y, the argument is returned whole.
    if (security == null || security.getTransportGuarantee() == null) {
      return this;
    }
    return security;
  }
}
