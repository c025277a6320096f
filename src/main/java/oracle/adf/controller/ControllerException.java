package oracle.adf.controller;

import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;

/**
 * Unchecked exception raised by the controller. Its message is the text of
 * an {@link ExceptionKey} with the message arguments formatted in.
 */
public class ControllerException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception whose message takes no arguments.
   * @param key the key of the message text
   */
  public ControllerException(ExceptionKey key)
  {
    this(key, null, null);
  }

  /**
   * Creates an exception.
   * @param key the key of the message text
   * @param cause the underlying cause, or null
   * @param args the message arguments, or null
   */
  public ControllerException(ExceptionKey key, Throwable cause, Object[] args)
  {
    super(AdfcExceptionsArb.format(key, args), cause);
  }
}
