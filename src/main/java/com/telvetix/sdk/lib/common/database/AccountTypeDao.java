/*
 * Stores the accounts that have logged in, one row per platform account, in the user_information
 * table. All access goes through a DatabaseCache proxy of the nested AccountSql interface.
 * saveAccountType replaces an account's row, updataAccount changes its mobile and time,
 * getAccountTypes reads every row newest first, and deleteAccount removes one. Each method catches
 * any exception and only logs it, so a database that cannot be opened gives skipped writes and an
 * empty list. The table has to exist first; DatabaseCache.declareColumnsClass creates declared
 * tables.
 */
package com.telvetix.sdk.lib.common.database;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.telvetix.sdk.lib.common.database.UserCenterDatabaseConstant.UserInformationColumns;
import com.telvetix.sdk.lib.common.model.AccountType;
import com.telvetix.sdk.lib.common.model.UserBaseInfo;
import com.telvetix.sdk.lib.common.network.DeviceNetworkUtil;
import com.telvetix.sdk.lib.database.DatabaseCache;
import com.telvetix.sdk.lib.database.annotation._DB_METHOD;
import com.telvetix.sdk.lib.database.annotation._DB_PARAM;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号的读写。
 * 库只在有存储权限时建好，没建好时各方法只打日志（保存、修改不生效，列表为空）。
 */
public class AccountTypeDao {

    private static final String TAG = "AccountTypeDao";
    private static final String TABLE = UserCenterDatabaseConstant.USER_INFORMATION_TABLE;

    interface AccountSql {
        @_DB_METHOD(method = _DB_METHOD.MethodEnum._OPT_INSERT)
        long insert(@_DB_PARAM(_DB_PARAM._PARAM_SQL) String sql, @_DB_PARAM(_DB_PARAM._PARAM_VALUE) Object... values);

        @_DB_METHOD(method = _DB_METHOD.MethodEnum._OPT_UPDATE)
        int update(@_DB_PARAM(_DB_PARAM._PARAM_SQL) String sql, @_DB_PARAM(_DB_PARAM._PARAM_VALUE) Object... values);

        @_DB_METHOD(method = _DB_METHOD.MethodEnum._OPT_DELETE)
        int delete(@_DB_PARAM(_DB_PARAM._PARAM_SQL) String sql, @_DB_PARAM(_DB_PARAM._PARAM_VALUE) Object... values);

        @_DB_METHOD(method = _DB_METHOD.MethodEnum._OPT_QUERY)
        List<ContentValues> query(@_DB_PARAM(_DB_PARAM._PARAM_SQL) String sql, @_DB_PARAM(_DB_PARAM._PARAM_VALUE) Object... values);
    }

    private static AccountTypeDao instance;
    /**
     * Creating the proxy does not touch storage. DatabaseCache opens the database only when the
     * first statement runs.
     */
    private final AccountSql mSql = DatabaseCache.getInstance().create(AccountSql.class);

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance and one proxy.
     */
    public static synchronized AccountTypeDao getInstance() {
        if (instance == null) {
            instance = new AccountTypeDao();
        }
        return instance;
    }

    /**
     * 保存登录的账号：同一平台账号只留一行，记下这次的 token 和时间
     */
    public void saveAccountType(UserBaseInfo info, String token, long time) {
        // A null info or an empty platform account is ignored, because the platform account is the
        // key that every other method matches on.
        if (info == null || TextUtils.isEmpty(info.getPlatAccount())) {
            return;
        }
        try {
            // Deleting before inserting keeps one row per account. Saving the same account twice
            // leaves a single row with the newer token and time.
            mSql.delete("DELETE FROM " + TABLE + " WHERE " + UserInformationColumns.ACCOUNT + " = ?",
                    info.getPlatAccount());
            // Values bind in column order. GAME_NAME gets the host app's launcher label, read from
            // the context DatabaseCache was given. The time is bound as a long, so it is stored as
            // an integer.
            mSql.insert("INSERT INTO " + TABLE + " (" + UserInformationColumns.ACCOUNT + ", "
                            + UserInformationColumns.CUSTOM_ACCOUNT + ", " + UserInformationColumns.MOBILE + ", "
                            + UserInformationColumns.UID + ", " + UserInformationColumns.USER_NAME + ", "
                            + UserInformationColumns.TOKEN + ", " + UserInformationColumns.GAME_NAME + ", "
                            + UserInformationColumns.TIME + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    info.getPlatAccount(), info.getCustomAccount(), info.getMobile(), info.getUid(),
                    info.getUserName(), token, DeviceNetworkUtil.getAppName(DatabaseCache.getInstance().getContext()), time);
        } catch (Exception e) {
            // Any failure is only logged, and the caller cannot tell whether the row was saved.
            Log.e(TAG, "saveAccountType", e);
        }
    }

    /**
     * 绑定或解绑手机号后改账号的手机号和时间
     */
    public void updataAccount(String account, String mobile, long time) {
        // Rows are matched on the platform account. An account with no row changes nothing and
        // raises no error.
        try {
            mSql.update("UPDATE " + TABLE + " SET " + UserInformationColumns.MOBILE + " = ?, "
                    + UserInformationColumns.TIME + " = ? WHERE " + UserInformationColumns.ACCOUNT + " = ?",
                    mobile, time, account);
        } catch (Exception e) {
            Log.e(TAG, "updataAccount", e);
        }
    }

    /**
     * 登录过的账号，最近的在前
     */
    public List<AccountType> getAccountTypes() {
        // The list starts empty, so a failed query returns an empty list rather than null.
        List<AccountType> list = new ArrayList<>();
        try {
            // The ordering on TIME puts the most recently saved or updated account first.
            for (ContentValues row : mSql.query("SELECT * FROM " + TABLE + " ORDER BY "
                    + UserInformationColumns.TIME + " DESC")) {
                AccountType accountType = new AccountType();
                accountType.setPlatAccount(row.getAsString(UserInformationColumns.ACCOUNT));
                accountType.setCustomAccount(row.getAsString(UserInformationColumns.CUSTOM_ACCOUNT));
                accountType.setMobile(row.getAsString(UserInformationColumns.MOBILE));
                accountType.setUid(row.getAsString(UserInformationColumns.UID));
                accountType.setUserName(row.getAsString(UserInformationColumns.USER_NAME));
                accountType.setToken(row.getAsString(UserInformationColumns.TOKEN));
                accountType.setGameName(row.getAsString(UserInformationColumns.GAME_NAME));
                // getAsLong gives null for a missing or non-numeric value. Such rows get time 0
                // instead of failing when the value is unboxed.
                Long time = row.getAsLong(UserInformationColumns.TIME);
                accountType.setTime(time == null ? 0 : time);
                list.add(accountType);
            }
        } catch (Exception e) {
            Log.e(TAG, "getAccountTypes", e);
        }
        return list;
    }

    /**
     * Removes the row for a platform account. An account with no row changes nothing, and any
     * error is only logged.
     */
    public void deleteAccount(String account) {
        try {
            mSql.delete("DELETE FROM " + TABLE + " WHERE " + UserInformationColumns.ACCOUNT + " = ?", account);
        } catch (Exception e) {
            Log.e(TAG, "deleteAccount", e);
        }
    }
}
