/*
 * Stand-in for the binding layer's parameter: a named parameter of a binding container whose value
 * is its expression, evaluated through EL when it is one.
 */
package oracle.adf.model.binding;

import oracle.jbo.common.JboBeanUtils;

public class DCParameter {
  private final DCBindingContainer mContainer;
  private final String mName;
  private String mExpression;

  public DCParameter(DCBindingContainer container, String name, String expression) {
    mContainer = container;
    mName = name;
    mExpression = expression;
  }

  public String getName() {
    return mName;
  }

  /**
   * @return the unevaluated value: an EL expression or a literal.
   */
  public String getExpression() {
    return mExpression;
  }

  public void setExpression(String expression) {
    mExpression = expression;
  }

  /**
   * @return the evaluated expression, or the literal itself.
   */
  public Object getValue() {
    if (JboBeanUtils.isElExpr(mExpression))
      return mContainer.evaluateParameter(mExpression, true);
    return mExpression;
  }
}
