/*
 * Runtime annotation on types that holds an optional table name, empty by default, and an int
 * version that defaults to 2.
 */
package com.telvetix.sdk.lib.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface _DB_TABLE {

    String name() default "";

    int version() default 2;

}
