/*
 * SQLite open helper for the SDK database, version 1, with a single login_history table. The file
 * path is built under the app's internal files directory, and its folders are created before the
 * helper opens the file. A version change drops the table and recreates it empty.
 */
package com.daldara.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class ManageDatabase extends SQLiteOpenHelper {

    public static final int VERSION = 1;
    public static final String DB_PATH = "db";
    public static final String DB_NAME = "hihiyx_game_sdk.db";

    public ManageDatabase(Context context) {
        super(context, getMyDatabaseName(context), null, VERSION);
    }

    // 获取数据库名字,存在手机上应用自己的目录里,其他应用读不到
    private static String getMyDatabaseName(Context context) {
        String databasename = DB_NAME;
        boolean isSdcardEnable = false;
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            isSdcardEnable = true;
        }
        String dbPath = null;
        if (isSdcardEnable) {
            dbPath = context.getFilesDir().getPath()
                    + File.separator + "6lgamesdk" + File.separator + DB_PATH
                    + File.separator;
        } else {
            dbPath = context.getFilesDir().getPath() + File.separator
                    + "6lgamesdk" + File.separator + DB_PATH + File.separator;
        }
        // The 6lgamesdk/db folders must exist beforehand, since SQLite does not create missing
        // parent directories for the file.
        File dbp = new File(dbPath);

        if (!dbp.exists()) {
            dbp.mkdirs();
        }
        // Returns a full path, which SQLiteOpenHelper uses as the file location instead of a name
        // in its default databases folder.
        databasename = dbPath + DB_NAME;
        return databasename;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here (id, uid, account, password, p2, game_name, last_login_time) is
        // what LoginHistoryService reads by index 0 to 6.
        db.execSQL("CREATE TABLE IF NOT EXISTS login_history (id integer primary key autoincrement," +
                "uid varchar(32), account varchar(20), password varchar(32),p2 varchar(32),game_name varchar(60)," +
                "last_login_time varchar(13))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all saved login history instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS login_history");
        onCreate(db);
    }

}
