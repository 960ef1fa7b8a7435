/*
 * Parameter annotation holding an on/off switch for one argument, readable through reflection at
 * runtime; unset means off.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数开关
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.PARAMETER })
public @interface Flag {

    public boolean enabled() default false;

}
