/*
 * Describes one route parameter on a type or a method parameter: its name, a type defaulting to
 * String, and whether it may be omitted.
 */
package com.lanvitor.android.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.PARAMETER})
public @interface RouteParam {
    String name();

    Class<?> type() default String.class;

    boolean optional() default false;
}
