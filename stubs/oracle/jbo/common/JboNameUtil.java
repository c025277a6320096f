/*
 * Stand-in for the binding layer's name utilities.
 */
package oracle.jbo.common;

public final class JboNameUtil {
  private JboNameUtil() {
  }

  /**
   * @return the text without leading and trailing white space.
   */
  public static String fastTrim(String text) {
    return text.trim();
  }
}
