package com.lorbenix.app.android.wxll.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbenix.app.android.wxll.util.Constant;

/**
 * Opens "lorbenix_db" and creates four tables: base info, installs, page views and errors.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private Context context;

    // the DataBase version.
    private static final int DATABASE_VERSION = 1;

    /**
     * Constructor method, used for create DB, and receive data operations.
     * @param context the context.
     */
    public DataBaseHelper(Context context) {
        // Raising DATABASE_VERSION makes onUpgrade run on the next open.
        super(context, Constant.DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create basic info table.
        String sql_base = "CREATE TABLE IF NOT EXISTS tb_base (_id INTEGER PRIMARY KEY,client_id TEXT NOT NULL,client_token TEXT NOT NULL,"+
                "appkey TEXT NOT NULL ,platform TEXT NOT NULL,version TEXT NOT NULL,"+
                "channelid TEXT,device TEXT,screen TEXT,osv TEXT,access_token TEXT,token_secr TEXT)";
        db.execSQL(sql_base);

        // create install table.
        String sql_install = "CREATE TABLE IF NOT EXISTS tb_install (_id INTEGER PRIMARY KEY,itype TEXT NOT NULL,"+
                "date TEXT)";
        db.execSQL(sql_install);

        // create page view table.
        String sql_pv = "CREATE TABLE IF NOT EXISTS tb_page_view_history (_id INTEGER PRIMARY KEY,param TEXT)";
        db.execSQL(sql_pv);

        // create error table.
        String sql_error = "CREATE TABLE IF NOT EXISTS tb_error (_id INTEGER PRIMARY KEY,errorinfo TEXT NOT NULL,errordate TEXT)";
        db.execSQL(sql_error);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change deletes the database file, then onCreate runs on the handle passed
        // in.
        context.deleteDatabase(Constant.DATABASE_NAME);
        onCreate(db);
    }

}
