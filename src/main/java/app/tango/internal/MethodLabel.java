/*
 * Method-only annotation holding one required string, kept at runtime so reflection can read it,
 * and listed in generated API docs.
 */
package app.tango.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value={ElementType.METHOD})
@Retention(value=RetentionPolicy.RUNTIME)
public  @interface MethodLabel {
    String value();
}
