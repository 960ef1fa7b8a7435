/*
 * Parameter annotation naming the encoding of one method argument, retained at runtime for
 * reflection and defaulting to binary.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法 参数编码描述
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.PARAMETER })
public @interface Encoding {

    public String encoding() default "binary";

}
