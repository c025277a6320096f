/*
 * Marks an authorization failure as one that needs the user to authenticate; it wraps the given
 * AuthorizationException and adds no state of its own.
 */
package oracle.adf.controller.internal.security;

import oracle.adf.controller.security.AuthorizationException;

/**
 * An <code>AuthorizationException</code> subclass that indicates 
 * that authentication is required.
 * <p>
 * For use by framework code only.
 */
public class AuthenticationRequiredException extends AuthorizationException 
{
  private static final long serialVersionUID = 1L;
  
  /**
   * The given exception is passed to the superclass constructor, so its details are carried
   * forward unchanged.
   */
  public AuthenticationRequiredException(AuthorizationException e) 
  {
    super(e);
  }
}
