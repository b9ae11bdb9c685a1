/*
 * Field annotation kept at runtime for reflection. It carries a parent id, a view id or a name
 * with defType "id", and the names of the click, long-click, item-click and item-long-click
 * handlers, each defaulting to 0 or empty.
 */
package com.velrito.base.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * view 的注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int parentId() default 0;

    int value() default 0;

    String name() default "";

    String defType() default "id";

    String onClick() default "";

    String itemClick() default "";

    String itemLongClick() default "";

    String longClick() default "";
}
