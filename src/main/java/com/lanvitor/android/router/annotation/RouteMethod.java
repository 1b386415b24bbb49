/*
 * Tags a method with a route path and a requireLogin flag that defaults to false; SOURCE retention
 * keeps it out of class files.
 */
package com.lanvitor.android.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface RouteMethod {
    String path();

    boolean requireLogin() default false;

}
