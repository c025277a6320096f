package oracle.adf.controller.internal.metadata;

/**
 * The security settings of a task flow.
 */
public interface Security {

  String getTransportGuarantee();

  /**
   * @param security the settings that override these, may be null
   * @return the combined settings
   */
  Security merge(Security security);
}
