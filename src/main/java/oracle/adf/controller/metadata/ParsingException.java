package oracle.adf.controller.metadata;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.resource.ExceptionKey;

/**
 * Raised when a task flow document cannot be parsed.
 */
public class ParsingException extends ControllerException
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception.
   * @param key the key of the message text
   * @param cause the underlying cause, or null
   * @param args the message arguments, or null
   */
  public ParsingException(ExceptionKey key, Throwable cause, Object... args)
  {
    super(key, cause, args);
  }
}
