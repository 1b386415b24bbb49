/*
 * Tags a type with a route path and an optional description; SOURCE retention means only
 * annotation processors ever see it.
 */
package com.lanvitor.android.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Route {
    String path();

    String description() default "";
}
