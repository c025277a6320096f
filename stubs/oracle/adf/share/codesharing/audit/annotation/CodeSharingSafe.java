/*
 * Stand-in for the framework's code-sharing audit annotation, which no registry serves. It marks a
 * field that an audit of code shared between applications should accept, naming the reason.
 */
package oracle.adf.share.codesharing.audit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.FIELD, ElementType.TYPE, ElementType.METHOD })
public @interface CodeSharingSafe
{
  /** The reason the marked member is safe to share. */
  String value();
}
