/*
 * Parameter annotation pairing a label with an encoding for one argument; both have defaults, so
 * it may be written bare.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法 参数描述
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.PARAMETER })
public @interface Parameter {

    public String label() default "";

    public String encoding() default "binary";

}
