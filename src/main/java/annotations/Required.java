/*
 * Parameter annotation giving an argument a mandatory name and an optional required flag, false
 * unless set, readable at runtime.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法 参数定义
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.PARAMETER })
public @interface Required {

    public String name();

    public boolean required() default false;

}
