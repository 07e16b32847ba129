/*
 * Runtime annotation on method parameters that carries one required string value; two string
 * constants, "paramSql" and "paramValue", are declared next to it.
 */
package com.telvetix.sdk.lib.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface _DB_PARAM {

    public final static String _PARAM_SQL    = "paramSql";
    public final static String _PARAM_VALUE  = "paramValue";

    String value();

}
