/*
 * Stores remembered login accounts in the login_history table of ManageDatabase. Rows are matched
 * by account plus game name: saveOrUpdate looks one up with findByAccountGame, then inserts or
 * updates it. An empty new password keeps the stored one. The finders build LoginHistory from
 * columns 0 to 6 by position, so they depend on the column order set in ManageDatabase.onCreate.
 */
package com.daldara.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryService {

    /**
     * Created once per service; each method asks it for the writable database.
     */
    private ManageDatabase dbManger;

    public LoginHistoryService(Context context) {
        dbManger = new ManageDatabase(context);
    }

    public void save(LoginHistory loginHistory) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // last_login_time is the current epoch time in milliseconds, a 13-digit number stored in
        // the varchar(13) column.
        database.execSQL("insert into login_history(uid,account,password,p2,game_name,last_login_time) " +
                "values(?,?,?,?,?,?)",
                new Object[]{loginHistory.getUid(),loginHistory.getAccount(),loginHistory.getPassword(),
                        loginHistory.getP2(),loginHistory.getGameName(),System.currentTimeMillis()});
    }

    public void update(LoginHistory loginHistory) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Matches on account and game name. game_name is also set, to the same value, so only
        // password, p2 and the timestamp change.
        database.execSQL("update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=? and game_name=?",
                new Object[]{loginHistory.getPassword(),loginHistory.getP2(),loginHistory.getGameName(),
                        System.currentTimeMillis(),loginHistory.getAccount(),loginHistory.getGameName()});

    }

    public LoginHistory findByAccountGame(String account,String gameName) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where account=? and game_name=?"
                , new String[]{account,gameName});
        // Only the first matching row is returned, and the cursor is closed on both paths.
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    public LoginHistory findByAccount(String account) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Matches across all games. If one account is saved for two games, whichever row SQLite
        // returns first is used.
        Cursor cursor = database.rawQuery("select * from login_history where account=? "
                , new String[]{account});
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    /**
     * On an existing row with an empty password, the stored password is written into the caller's
     * object before update. A new row is inserted with the empty password as is.
     */
    public void saveOrUpdate(LoginHistory loginHistory) throws Exception {
        LoginHistory target = findByAccountGame(loginHistory.getAccount(),loginHistory.getGameName());
        if (target != null) {//账号存在，则修改
            if(TextUtils.isEmpty(loginHistory.getPassword())){
                loginHistory.setPassword(target.getPassword());
            }
            update(loginHistory);
        }else{
            save(loginHistory);
        }
    }

    /**
     * Changes the password on every row for that account, in all games.
     */
    public void updatePwd(String account, String pwd) throws Exception {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        database.execSQL("update login_history set password=? where account=?",
                new Object[]{pwd,account});
    }

    public LoginHistory findbyid(Integer id) throws Exception {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    /**
     * Builds one placeholder per id and removes the trailing comma, so three ids give "?,?,?".
     * With no ids, nothing runs.
     */
    public void delete(Integer ...ids) {
        if (ids.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer id : ids) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            SQLiteDatabase database = dbManger.getWritableDatabase();
            database.execSQL("delete from login_history where id in(" + sb + ")", ids);
        }
    }


    public List<LoginHistory> getAll() throws Exception {
        List<LoginHistory> loginHistories = new ArrayList<>();
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Sorts newest first. The column is text, and same-length digit strings sort in the same
        // order as their times.
        Cursor cursor = database.rawQuery("select * from login_history h order by h.last_login_time desc", new String[]{});
        while (cursor.moveToNext()) {
            loginHistories.add(new LoginHistory(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return loginHistories;
    }

    public long getcount() {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select count(*) from login_history", null);
        // count(*) always returns exactly one row, so moveToLast lands on it.
        if (cursor.moveToLast()) {
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

}
