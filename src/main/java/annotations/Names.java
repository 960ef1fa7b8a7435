/*
 * Method annotation listing names for a method, kept at runtime; the list has no default, so every
 * use must give it.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法上的名称列表
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface Names {

    public String[] names();

}
