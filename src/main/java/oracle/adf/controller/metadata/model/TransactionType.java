package oracle.adf.controller.metadata.model;

/**
 * The transaction option of a task flow.
 */
public enum TransactionType {
  NEW_TRANSACTION,
  REQUIRES_EXISTING_TRANSACTION,
  REQUIRES_TRANSACTION
}
