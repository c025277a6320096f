package oracle.adf.controller.util;

/**
 * Holds a value that framework code would otherwise keep in a mutable static
 * field. This application has a single tenant, so one value is shared.
 */
public class TenantSafeStatic<T>
{
  private volatile T mValue;

  /**
   * @param initialValue the value held until setValue replaces it
   */
  public TenantSafeStatic(T initialValue)
  {
    mValue = initialValue;
  }

  /**
   * @return the value held
   */
  public T getValue()
  {
    return mValue;
  }

  /**
   * @param value the value to hold from now on
   */
  public void setValue(T value)
  {
    mValue = value;
  }
}
