/*
 * Implemented by a module to hand back the Class objects of the tables it defines.
 */
package com.telvetix.sdk.lib.database;

import java.util.ArrayList;

public interface ApiTableClazzDeclare {

    // 返回本模块所定义的表结构的Class类
    ArrayList<Class<?>> getTableClazzDeclare();

}
