/*
 * Stand-in for the tooling annotation that marks a type for framework use only, which no registry
 * serves.
 */
package oracle.javatools.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Restricted
{
}
