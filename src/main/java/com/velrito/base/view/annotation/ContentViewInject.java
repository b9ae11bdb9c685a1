/*
 * Class-level annotation kept at runtime so reflection can read it; value defaults to 0, name to
 * empty, and defType to "layout".
 */
package com.velrito.base.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View 的注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewInject {
    int value() default 0;

    String name() default "";

    String defType() default "layout";
}
