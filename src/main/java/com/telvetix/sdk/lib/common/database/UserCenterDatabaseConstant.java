/*
 * Names the local user_information table and its columns. DatabaseCache turns each public static
 * final String of the @_DB_TABLE class into one column. AccountTypeDao builds its SQL from the
 * same constants, so renaming a value here changes both the schema and the queries.
 */
package com.telvetix.sdk.lib.common.database;

import com.telvetix.sdk.lib.database.annotation._DB_TABLE;

/**
 * 用户中心的本地表
 */
public class UserCenterDatabaseConstant {

    public static final String USER_INFORMATION_TABLE = "user_information";

    /**
     * 登录过的账号（登录页的账号下拉列表），每个常量是一列
     */
    @_DB_TABLE(name = USER_INFORMATION_TABLE)
    public static final class UserInformationColumns {
        // 平台账号，一个账号一行
        public static final String ACCOUNT = "account";
        public static final String CUSTOM_ACCOUNT = "custom_account";
        public static final String MOBILE = "mobile";
        public static final String UID = "uid";
        public static final String USER_NAME = "user_name";
        public static final String TOKEN = "token";
        // 保存账号的游戏
        public static final String GAME_NAME = "game_name";
        // 最近一次登录或修改的时间（毫秒）
        public static final String TIME = "time";
    }
}
