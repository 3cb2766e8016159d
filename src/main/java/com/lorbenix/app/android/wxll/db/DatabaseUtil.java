/*
 * Wraps DataBaseHelper with one method per insert, query, delete or update on the four tables.
 * Each method opens a writable database, runs one statement or query, and closes the database and
 * any cursor in a finally block, so no connection is kept between calls. Values go in as bound
 * arguments. tb_base is kept to a single row: insertBase clears it first and updateBase falls back
 * to insertBase. Page views, errors and installs are read as lists and later deleted by matching
 * one column value.
 */
package com.lorbenix.app.android.wxll.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBError;
import com.lorbenix.app.android.wxll.info.DBInstall;
import com.lorbenix.app.android.wxll.info.DBPageView;

import java.util.ArrayList;

public class DatabaseUtil {

    /**
     * Shared by all methods; each call obtains and closes its own database from it.
     */
    private DataBaseHelper helper;

    /**
     * Constructor method.
     * @param context the context.
     */
    public DatabaseUtil(Context context){
        helper = new DataBaseHelper(context);
    }

    /**
     * insert the DBBase into tb_base table.
     * @param dbBase the DBBase
     */
    public void insertBase(DBBase dbBase){
        // queryBase opens and closes its own connection; a non-null result means at least one row
        // exists, and all rows are then removed, so tb_base holds a single row after the insert.
        if(queryBase() != null){
            deleteBase();
        }
        SQLiteDatabase db = null;
        try {
            // Opening may create the tables through DataBaseHelper.onCreate on first use.
            db = helper.getWritableDatabase();
            String sql = "INSERT INTO tb_base(client_id,client_token, appkey, platform,"+
                    " version, channelid, device, screen, osv, access_token,token_secr) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // Array order must match the column list in the INSERT; the eleven getters fill the
            // eleven placeholders in that order.
            Object[] params = new Object[11];
            params[0] = dbBase.getClientID();
            params[1] = dbBase.getClientToken();
            params[2] = dbBase.getAppKey();
            params[3] = dbBase.getPlatform();
            params[4] = dbBase.getVersion();
            params[5] = dbBase.getChannelId();
            params[6] = dbBase.getDevice();
            params[7] = dbBase.getScreen();
            params[8] = dbBase.getOsv();
            params[9] = dbBase.getAccessToken();
            params[10] = dbBase.getTokenSecr();
            db.execSQL(sql, params);
        } finally {
            // Runs even when execSQL throws, so the database is closed before the exception
            // reaches the caller.
            closeDB(db);
        }
    }

    /**
     * insert the install data into tb_install table
     * @param dbInstall the DBInstall
     */
    public void insertInstall(DBInstall dbInstall){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "INSERT INTO tb_install(itype, date) VALUES(?, ?)";
            Object[] params = new Object[2];
            params[0] = dbInstall.getItype();
            params[1] = dbInstall.getDate();
            db.execSQL(sql, params);
        } finally {
            closeDB(db);
        }
    }

    /**
     * insert the page view data into tb_page_view_history table
     * @param dbPV the DBPageView
     */
    public void insertPV(DBPageView dbPV){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // In SavePV2DB, param is the JSON text from createParam; deletePV later matches rows
            // on this exact text.
            String sql = "INSERT INTO tb_page_view_history(param) VALUES(?)";
            Object[] params = new Object[1];
            params[0] = dbPV.getParam();
            db.execSQL(sql, params);
        } finally {
            closeDB(db);
        }
    }

    /**
     * Stores the error text with its date; deleteError and deleteErrors later match rows by this
     * date alone.
     */
    public void insertError(DBError dbError){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "INSERT INTO tb_error(errorinfo, errordate) VALUES(?, ?)";
            Object[] params = new Object[2];
            params[0] = dbError.getErrorInfo();
            params[1]  = dbError.getErrorDate();
            db.execSQL(sql, params);
        } finally {
            closeDB(db);
        }
    }

    /**
     * query the db base info.
     *
     * @return DBBase element.
     * note:if db is empty, then return null
     */
    public DBBase queryBase(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DBBase dbBase = null;
        try {
            db = helper.getWritableDatabase();
            cursor = db.rawQuery("select client_id,client_token, appkey, platform, version, channelid, " +
                    "device, screen, osv, access_token,token_secr from tb_base ", null);
            // Every row is visited, but each overwrites dbBase, so the last row returned wins;
            // with no rows null is returned.
            while (cursor.moveToNext()) {
                String client_id = cursor.getString(0);
                String client_token = cursor.getString(1);
                String appkey = cursor.getString(2);
                String platform = cursor.getString(3);
                String version = cursor.getString(4);
                String channelid = cursor.getString(5);
                String device = cursor.getString(6);
                String screen = cursor.getString(7);
                String osv = cursor.getString(8);
                String access_token = cursor.getString(9);
                String token_secr = cursor.getString(10);
                dbBase = new DBBase(client_id,client_token, appkey, platform, version, channelid,
                        device, screen, osv, access_token,token_secr);
            }
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return dbBase;
    }

    /**
     * query the install list.
     */
    public ArrayList<DBInstall> queryInstall(){
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<DBInstall> dbInstalls = null;
        try {
            db = helper.getWritableDatabase();
            cursor = db.rawQuery("select itype, date from tb_install ",null);
            // Created only after the query succeeds; the list is empty, not null, when tb_install
            // has no rows.
            dbInstalls = new ArrayList<DBInstall>();
            while (cursor.moveToNext()){
                String itype = cursor.getString(0);
                String date = cursor.getString(1);
                DBInstall dbInstall = new DBInstall(itype,date);
                dbInstalls.add(dbInstall);
            }
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return dbInstalls;
    }

    /**
     * query the page view history data.
     */
    public ArrayList<DBPageView> queryPV(){
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<DBPageView> dbPVs = null;
        try {
            db = helper.getWritableDatabase();
            // No ORDER BY is given, so which rows fall within the cap follows SQLite's scan order.
            cursor = db.rawQuery("select param from tb_page_view_history ",null);
            dbPVs = new ArrayList<DBPageView>();
            // getPosition is zero-based and is read after moveToNext, so rows at positions 0 to 99
            // are added, at most 100 in all.
            while (cursor.moveToNext() && cursor.getPosition() < 100){ // 从数据库中最多查询100条数据
                String param = cursor.getString(0);
                DBPageView dbpv = new DBPageView(param);
                dbPVs.add(dbpv);
            }
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return dbPVs;
    }

    /**
     * query the error data.
     */
    public ArrayList<DBError> queryError(){
        Cursor cursor = null;
        SQLiteDatabase db = null;
        ArrayList<DBError> dbErrors = null;
        try {
            db = helper.getWritableDatabase();
            cursor = db.rawQuery("select errorinfo, errordate from tb_error ",null);
            dbErrors = new ArrayList<DBError>();
            while (cursor.moveToNext()){
                String errorInfo = cursor.getString(0);
                // The date is read with getLong, so deleteErrors can bind the same long back when
                // matching errordate.
                long errorDate = cursor.getLong(1);
                DBError dbError = new DBError(errorInfo,errorDate);
                dbErrors.add(dbError);
            }
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }
        return dbErrors;
    }

    /**
     * delete the base data, this operate will delete all data.
     */
    public void deleteBase(){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "DELETE FROM tb_base";
            db.execSQL(sql);
        } finally {
            closeDB(db);
        }
    }

    /**
     * delete a install element.
     */
    public void deleteInstall(DBInstall dbInstall){
        // A null argument is ignored and no database is opened.
        if(dbInstall != null){
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                // Matches by date alone, so every install row sharing that date is removed, not
                // just one.
                String sql = "DELETE FROM tb_install WHERE date=?";
                Object[] params = new Object[1];
                params[0] = dbInstall.getDate();
                db.execSQL(sql,params);
            } finally {
                closeDB(db);
            }
        }
    }

    /**
     * delete a page view list.
     */
    public void deletePV(ArrayList<DBPageView> list){
        // Null or empty lists skip opening the database; otherwise one connection serves all the
        // deletes.
        if(list != null && list.size() != 0){
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                for (DBPageView dbPageView : list){
                    String param = dbPageView.getParam();
                    // Each DELETE removes every row whose param equals this one, so duplicate page
                    // views are removed together.
                    String sql = "DELETE FROM tb_page_view_history WHERE param=?";
                    Object[] params = new Object[1];
                    params[0] = param;
                    db.execSQL(sql,params);
                }
            } finally {
                closeDB(db);
            }
        }
    }

    public void deleteErrors(ArrayList<DBError> errors){
        if(errors != null && errors.size() != 0){
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                for(DBError dbError : errors){
                    // Rows are matched on errordate, so errors logged with the same date are
                    // deleted together.
                    long errorDate = dbError.getErrorDate();
                    String sql = "DELETE FROM tb_error WHERE errordate=?";
                    Object[] params = new Object[1];
                    params[0] = errorDate;
                    db.execSQL(sql,params);
                }
            } finally {
                closeDB(db);
            }
        }
    }
    /**
     * Removes the rows whose errordate equals this error's date; a null argument is ignored
     * without touching the database.
     */
    public void deleteError(DBError dbError){
        if(dbError != null){
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                String sql = "DELETE FROM tb_error WHERE errordate=?";
                Object[] params = new Object[1];
                params[0] = dbError.getErrorDate();
                db.execSQL(sql,params);
            } finally {
                closeDB(db);
            }
        }
    }

    /**
     * Rewrites every column of the tb_base row whose appkey equals the new appkey; params[11]
     * repeats it for the WHERE clause.
     */
    public void updateBase(DBBase dbBase){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            String sql = "UPDATE tb_base SET client_id=?, client_token=?, appkey=?, platform=?,"+
                    " version=?, channelid=?, device=?, screen=?, osv=?,"+
                    " access_token=?,token_secr=? WHERE appkey=?";
            Object[] params = new Object[12];
            params[0] = dbBase.getClientID();
            params[1] = dbBase.getClientToken();
            params[2] = dbBase.getAppKey();
            params[3] = dbBase.getPlatform();
            params[4] = dbBase.getVersion();
            params[5] = dbBase.getChannelId();
            params[6] = dbBase.getDevice();
            params[7] = dbBase.getScreen();
            params[8] = dbBase.getOsv();
            params[9] = dbBase.getAccessToken();
            params[10] = dbBase.getTokenSecr();
            params[11] = dbBase.getAppKey();
            db.execSQL(sql,params);
        } catch (Exception e){
            insertBase(dbBase);
        }
        finally {
            closeDB(db);
        }
    }

    /**
     * The null checks let the finally blocks call these even when getWritableDatabase or rawQuery
     * threw before assignment.
     */
    private void closeDB(SQLiteDatabase db){
        if(db != null){
            db.close();
        }
    }

    private void closeCursor(Cursor cursor){
        if (cursor != null){
            cursor.close();
        }
    }
}
