/*
 * Tags a type with an array of RouteParam entries and a generated flag; SOURCE retention keeps it
 * out of class files.
 */
package com.lanvitor.android.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface RouteGroup {
    RouteParam[] params();

    boolean generated() default false;
}
