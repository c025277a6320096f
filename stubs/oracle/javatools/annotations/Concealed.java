/*
 * Stand-in for the tooling annotation that hides a type from public documentation and design-time
 * tools, which no registry serves.
 */
package oracle.javatools.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Concealed
{
  /** Why the type is concealed. */
  String value();
}
