/*
 * Field annotation kept at runtime for reflection; id and type have no defaults, so each use must
 * give a resource id and a ResType.
 */
package com.velrito.base.view.annotation;

import com.velrito.base.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Res 资源的注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject {
    int id();

    ResType type();
}
