/*
 * Stand-in for the binding layer's utilities: EL evaluation through the current FacesContext and
 * look-up of a binding by its dotted full name.
 */
package oracle.adf.model.binding;

import javax.el.ELContext;
import javax.faces.context.FacesContext;

import oracle.adf.model.BindingContext;

public final class DCUtil {
  private DCUtil() {
  }

  /**
   * Evaluates a value expression with the current FacesContext's ExpressionFactory and ELContext.
   *
   * @param ctx the binding context.
   * @param bindings the binding container or definition the expression belongs to.
   * @param expression the EL expression.
   * @return the value.
   */
  public static Object elEvaluate(BindingContext ctx, Object bindings, String expression) {
    FacesContext fc = FacesContext.getCurrentInstance();
    ELContext elContext = fc.getELContext();
    return fc.getApplication().getExpressionFactory()
      .createValueExpression(elContext, expression, Object.class).getValue(elContext);
  }

  /**
   * Finds a binding by its full name, e.g. "mainPageDef.region1": the first part names a root
   * binding container of the context, each further part a binding inside the previous one.
   *
   * @param throwIfMissing whether a missing part throws instead of giving null.
   * @return the binding, or null.
   */
  public static Object findSpelObject(BindingContext ctx, String fullName,
                                      boolean throwIfMissing) {
    String[] parts = fullName.split("\\.");
    Object result = ctx.findBindingContainer(parts[0]);
    for (int i = 1; i < parts.length && result != null; i++) {
      result = ((DCBindingContainer) result).findExecutableBinding(parts[i]);
    }
    if (result == null && throwIfMissing)
      throw new IllegalArgumentException("No binding named " + fullName);
    return result;
  }
}
