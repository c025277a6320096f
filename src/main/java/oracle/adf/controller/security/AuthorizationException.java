package oracle.adf.controller.security;

/**
 * Raised or handed to a view port when the current user may not perform an
 * operation on a target (a task flow or a page definition).
 */
public class AuthorizationException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  private final String mTarget;
  private final String mOperation;

  /**
   * Creates an exception for a denied operation.
   * @param target the name of what was asked for, such as a task flow id or
   *        the full name of a page definition
   * @param operation the name of the denied operation
   */
  public AuthorizationException(String target, String operation)
  {
    super("Access to '" + target + "' for operation '" + operation +
          "' is not authorized");
    mTarget = target;
    mOperation = operation;
  }

  /**
   * Creates an exception that carries the target, operation and message of
   * another one, with that one as its cause.
   * @param e the exception whose details are taken over
   */
  public AuthorizationException(AuthorizationException e)
  {
    super(e.getMessage(), e);
    mTarget = e.mTarget;
    mOperation = e.mOperation;
  }

  /**
   * @return the name of what was asked for
   */
  public String getTarget()
  {
    return mTarget;
  }

  /**
   * @return the name of the denied operation
   */
  public String getOperation()
  {
    return mOperation;
  }
}
