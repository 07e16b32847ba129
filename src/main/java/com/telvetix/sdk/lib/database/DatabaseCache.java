/*
 * Holds one SQLiteDatabase for the SDK, opened on first use from the context set by initContext.
 * It turns annotated interfaces into proxies whose calls become SQL. declareColumnsClass creates
 * each declared table and adds columns when a table's declared version rises, recording applied
 * versions in a side table. Every database access goes through synchronized methods on the
 * singleton, so statements run one at a time. initContext has to be called before any other use,
 * or getDatabase throws IllegalStateException.
 */
package com.telvetix.sdk.lib.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.text.TextUtils;

import com.telvetix.sdk.lib.database.annotation._DB_METHOD;
import com.telvetix.sdk.lib.database.annotation._DB_PARAM;
import com.telvetix.sdk.lib.database.annotation._DB_TABLE;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库（SQLite）。
 * 库文件放在外部存储的 gamecatSDK 目录下（调用方只在有存储权限时初始化），目录不可写时放在应用自己的数据库目录。
 * 表由 ApiTableClazzDeclare 声明的表类描述：@_DB_TABLE 给出表名和版本，类里每个 public static final String 常量是一列。
 * 读写通过 create(Class) 生成的接口实现：方法上的 @_DB_METHOD 给出操作类型，
 * 参数上的 @_DB_PARAM 标出 SQL（paramSql）和按位置绑定的参数值（paramValue）。
 */
public class DatabaseCache {

    private static final String DB_DIR = "gamecatSDK";
    private static final String DB_NAME = "gamecat_sdk.db";
    // 记录每张表已建到的版本
    private static final String VERSION_TABLE = "_db_table_version";

    private static DatabaseCache instance;
    /**
     * Always the application context, so the singleton keeps no reference to an Activity.
     */
    private Context mContext;
    /**
     * Opened lazily by getDatabase and closed only by initContext when the context changes.
     */
    private SQLiteDatabase mDatabase;

    public static synchronized DatabaseCache getInstance() {
        if (instance == null) {
            instance = new DatabaseCache();
        }
        return instance;
    }

    /**
     * 换了宿主 Activity 时关闭已打开的库，下次使用时重新打开。
     */
    public synchronized void initContext(Activity activity) {
        Context context = activity.getApplicationContext();
        // With the same application context the open database is kept. Activities of one app share
        // that context, so switching hosts within the app does not reopen the file.
        if (context != mContext && mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 建出声明的表；表的版本比已记录的高时补上新声明的列，已存的数据保留。
     */
    public synchronized void declareColumnsClass(ApiTableClazzDeclare declare) throws Exception {
        SQLiteDatabase db = getDatabase();
        // One row per table name holding the last version whose columns were applied.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE + " (name TEXT PRIMARY KEY, version INTEGER)");
        for (Class<?> clazz : declare.getTableClazzDeclare()) {
            _DB_TABLE table = clazz.getAnnotation(_DB_TABLE.class);
            if (table == null) {
                throw new IllegalArgumentException(clazz.getName() + " has no @_DB_TABLE");
            }
            // An empty name falls back to the class's simple name, for example
            // UserInformationColumns.
            String name = TextUtils.isEmpty(table.name()) ? clazz.getSimpleName() : table.name();
            List<String> columns = new ArrayList<>();
            // Only public static final String fields count, and their values, not their field
            // names, become columns; for example, ACCOUNT gives "account". Field order does not
            // matter, since statements name their columns.
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.getType() == String.class && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
                        && Modifier.isPublic(modifiers)) {
                    columns.add((String) field.get(null));
                }
            }
            // 列不写类型：SQLite 按绑定值本身的类型存（时间按整数存，可按数值排序）
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TextUtils.join(", ", columns) + ")");
            // The result is 0 when the table was never recorded. On a fresh install CREATE has
            // already added every column, so this pass only records the version.
            long version = DatabaseUtils.longForQuery(db,
                    "SELECT IFNULL(MAX(version), 0) FROM " + VERSION_TABLE + " WHERE name = ?", new String[]{name});
            if (version < table.version()) {
                List<String> existing = new ArrayList<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null);
                try {
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    }
                } finally {
                    cursor.close();
                }
                for (String column : columns) {
                    if (!existing.contains(column)) {
                        // Columns are never dropped or renamed, and existing rows read NULL in a
                        // new column.
                        db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column);
                    }
                }
                // The version is recorded only after every ALTER succeeds. If one throws, the next
                // call retries and skips columns already added.
                db.execSQL("INSERT OR REPLACE INTO " + VERSION_TABLE + " (name, version) VALUES (?, ?)",
                        new Object[]{name, table.version()});
            }
        }
    }

    /**
     * 生成接口的实现：插入返回新行的 rowid，更新和删除返回改动的行数，查询返回每行一个 ContentValues。
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // toString, equals and hashCode are answered by the handler object itself, not by
                // the database.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                _DB_METHOD dbMethod = method.getAnnotation(_DB_METHOD.class);
                // A method without @_DB_METHOD runs as a query.
                _DB_METHOD.MethodEnum kind = dbMethod == null ? _DB_METHOD.MethodEnum._OPT_QUERY : dbMethod.method();
                String sql = null;
                Object[] values = new Object[0];
                Annotation[][] annotations = method.getParameterAnnotations();
                // Each parameter is scanned for @_DB_PARAM. If several are marked as SQL, the last
                // one wins.
                for (int i = 0; i < annotations.length; i++) {
                    for (Annotation annotation : annotations[i]) {
                        if (!(annotation instanceof _DB_PARAM)) {
                            continue;
                        }
                        String key = ((_DB_PARAM) annotation).value();
                        if (_DB_PARAM._PARAM_SQL.equals(key)) {
                            sql = (String) args[i];
                        } else if (_DB_PARAM._PARAM_VALUE.equals(key) && args[i] != null) {
                            // Varargs arrive as one Object[] and are used as they are, while a
                            // single non-array value is wrapped. For example, update(sql, "m", 5L,
                            // "a") yields three values. A null argument leaves the array empty.
                            values = args[i] instanceof Object[] ? (Object[]) args[i] : new Object[]{args[i]};
                        }
                    }
                }
                Object result = execute(kind, sql, values);
                // void methods get null. Otherwise the boxed result must fit the declared type:
                // long for insert, int for update and delete, and List for query.
                return method.getReturnType() == void.class ? null : result;
            }
        });
    }

    private synchronized Object execute(_DB_METHOD.MethodEnum kind, String sql, Object[] values) {
        SQLiteDatabase db = getDatabase();
        if (kind == _DB_METHOD.MethodEnum._OPT_QUERY) {
            // Query arguments are bound as text; for example, 5L becomes "5" and null stays null.
            // The typeless columns apply no conversion, so text arguments do not equal stored
            // integers.
            String[] args = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                args[i] = values[i] == null ? null : String.valueOf(values[i]);
            }
            List<ContentValues> rows = new ArrayList<>();
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    ContentValues row = new ContentValues();
                    // Every column is copied under its own name, including _id.
                    DatabaseUtils.cursorRowToContentValues(cursor, row);
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
            return rows;
        }
        // Insert, update and delete use a compiled statement. Values bind to the ? marks from
        // index 1 and keep their Java types, so a Long binds as an integer.
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, values[i]);
            }
            if (kind == _DB_METHOD.MethodEnum._OPT_INSERT) {
                // executeInsert returns the new rowid, or -1 when no row was inserted.
                return statement.executeInsert();
            }
            // executeUpdateDelete returns the number of rows changed or removed, 0 when none
            // matched.
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            if (mContext == null) {
                throw new IllegalStateException("DatabaseCache.initContext was not called");
            }
            File dir = new File(Environment.getExternalStorageDirectory(), DB_DIR);
            // External storage is preferred. If that directory is missing and cannot be made, or
            // is not writable, the file goes to the app's own database path.
            File file = (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()
                    ? new File(dir, DB_NAME) : mContext.getDatabasePath(DB_NAME);
            // openOrCreateDatabase needs the parent directory to exist, which the app's database
            // path may not on first run.
            file.getParentFile().mkdirs();
            // A failed open throws and leaves the field null, so the next call tries again.
            mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return mDatabase;
    }
}
