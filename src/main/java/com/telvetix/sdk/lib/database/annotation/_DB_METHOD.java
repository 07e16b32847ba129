/*
 * Runtime annotation for methods that tags each one with a single database operation kind (insert,
 * delete, update or query), and falls back to query when none is given.
 */
package com.telvetix.sdk.lib.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface _DB_METHOD {

    public enum MethodEnum {
        _OPT_INSERT,
        _OPT_DELETE,
        _OPT_UPDATE,
        _OPT_QUERY
    }

    MethodEnum method() default MethodEnum._OPT_QUERY;

}
