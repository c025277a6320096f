package oracle.adf.controller;

import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;

/**
 * An {@link IllegalArgumentException} whose message is the text of an
 * {@link ExceptionKey} with the message arguments formatted in.
 */
public class AdfcIllegalArgumentException extends IllegalArgumentException
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception.
   * @param key the key of the message text
   * @param cause the underlying cause, or null
   * @param args the message arguments, or null
   */
  public AdfcIllegalArgumentException(ExceptionKey key, Throwable cause,
                                      Object[] args)
  {
    super(AdfcExceptionsArb.format(key, args), cause);
  }
}
