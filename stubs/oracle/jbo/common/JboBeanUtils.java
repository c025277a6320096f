/*
 * Stand-in for the binding layer's bean utilities: tells EL expressions from plain strings.
 */
package oracle.jbo.common;

public final class JboBeanUtils {
  private JboBeanUtils() {
  }

  /**
   * @return true if the text holds an EL expression ("#{...}" or "${...}").
   */
  public static boolean isElExpr(String text) {
    return text != null && (text.contains("#{") || text.contains("${")) && text.contains("}");
  }
}
