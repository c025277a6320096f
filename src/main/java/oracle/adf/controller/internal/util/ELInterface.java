/*
 * Holds one process-wide EL helper, created as ELInterfaceImpl when the class loads, and hands it
 * to framework callers through getInstance(). Subclasses can replace it through setInstance, and
 * setDefaultInstance installs a fresh default implementation. The abstract methods define the
 * operations every implementation must give: evaluating and assigning value expressions,
 * recognising expression strings, invoking method expressions and reporting their return types.
 */
package oracle.adf.controller.internal.util;

import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adf.share.perf.Timer;

/**
 * An interface to EL functionality to provider access to JSP and JSF
 * common facilities.
 *
 * For use by framework code only.
 */
public abstract class ELInterface {

  // tracks the internal implementation instance
  @CodeSharingSafe("MutableStaticField")
  private static ELInterface sInstance = new ELInterfaceImpl();

  /**
   * Protected do-nothing constructor.
   */
  protected ELInterface() {
  }

  /**
   * Returns whatever instance was installed last. It is never null unless a subclass passes null
   * to setInstance.
   */
  public static ELInterface getInstance() {
    return sInstance;
  }

  /**
   * Installs a new ELInterfaceImpl, discarding any replacement set earlier, for example by a
   * subclass.
   */
  public static void setDefaultInstance() {
    sInstance = new ELInterfaceImpl();
  }

  /**
   * Allows for replacement of the ELInterface.
   * @param instance the instance to use from now on
   */
  protected static void setInstance(ELInterface instance) {
    // The static field is reassigned directly, so the new instance is seen by later getInstance()
    // calls.
    sInstance = instance;
  }

  /**
   * Evaluate the value of an expression, returning its value.
   * @param expression The expression to evaluate
   * @param msg A message describing the intended purpose of the expression.
   *            Only used for logging of potential error or debugging
   *            information.
   * @param timer an optional timer for use by binding factory
   * @return The value of the expression.
   */
  public abstract Object getExpression(String expression, String msg, 
                                       Timer timer);

  /**
   * Set the value of an expression.
   * @param expression The expression to set the value on.
   * @param value The data value.
   */
  public abstract void setExpression(String expression, Object value);

  /**
   * Determine if this String is a valid EL expression.
   * @param expression The expression to examine.
   * @return true if valid EL expression.
   */
  public abstract boolean isExpression(String expression);

  /**
   * Invoke the method represented by the expression with the
   * specified parameters.
   * @param expression The expression that represents the method to invoke.
   * @param paramTypes The classes of the parameter list required by the method,
   *                   null indicates there are no parameters.
   * @param params The parameters to pass to the method, null can indicate
   *               the absence of parameters when paramTypes are also null.
   * @param msg A message describing the intended purpose of the expression.
   *            Only used for logging of potential error or debugging
   *            information.
   * @param timer an optional timer to use for performance logging
   * @return The result of the method invocation, null for void methods.
   */
  public abstract Object invokeMethod(String expression,
                                      Class[] paramTypes,
                                      Object[] params, String msg, 
                                      Timer timer);
/**
   * Return the return type of the method represented by the
   * specified expression.
   * @param expression The expression that represents the method to check.
   * @param paramTypes The classes of the parameter list required by the method,
   *                   null indicates there are no parameters.
   * @return The return type of the method, null for void methods.
   */
  public abstract Class<?> getReturnType(String expression, Class[] paramTypes);

}
