/*
 * Wraps a private SQLite file with one user_info table that holds channel names and URLs. open
 * must be called before deleteUserTV, insertUserTV or fetchUserTVs, because they all use the mDb
 * it sets; close releases the helper.
 */
package com.am.channelinfo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB {

    private static final String DATABASE_NAME = "data_user.db";
    /**
     * onUpgrade is empty, so raising this number would make no schema change to existing files.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TBL_USER_TABLE = "user_info";
    static final String STMT_CreateUSER = "CREATE TABLE if not exists " + TBL_USER_TABLE
            + "  (_id integer  primary key autoincrement,itm_name text, url text   )";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;

    private static final String TBL_COL_ID = "_id";
    private static final String TBL_COL_NAME = "itm_name";
    private static final String TBL_COL_URL = "url";
    private static final String[] TV_USER_COLUMNS = new String[]{TBL_COL_ID, TBL_COL_NAME, TBL_COL_URL};

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // handle version change
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // create database tables if not exist
            db.execSQL(STMT_CreateUSER);
        }
    }

    // constructor

    public DB(Context ctx) {
        this.mCtx = ctx;
    }

    public DB open(boolean forWrite) throws SQLException {
        // A second open closes the previous helper first, so repeated calls do not leave
        // connections behind.
        if (this.mDbHelper != null) {
            this.close();
        }
        this.mDbHelper = new DatabaseHelper(this.mCtx);
        if (forWrite) {
            this.mDb = this.mDbHelper.getWritableDatabase();
        } else {
            this.mDb = this.mDbHelper.getReadableDatabase();
        }
        return this;
    }

    /**
     * Exceptions from closing are ignored, so close can be called more than once.
     */
    public void close() {
        try {
            if (this.mDbHelper != null) {
                this.mDbHelper.close();
                // isOpen tests this null, so a closed DB reports false even though mDb still holds
                // the old reference.
                this.mDbHelper = null;
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isOpen() {
        boolean res = false;
        try {
            if (this.mDbHelper != null) {
              res =   this.mDb.isOpen();
            }
        } catch (Exception ignored) {
        }
        return res;
    }

    /***
     *
     *
     * USER SPACE
     */
    public boolean deleteUserTV(int rID) {
        // True when at least one row with that _id was removed; an unknown id returns false.
        return mDb.delete(TBL_USER_TABLE, TBL_COL_ID + "=" + rID, null) > 0;
    }

    public long insertUserTV(Element tv) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TBL_COL_NAME, tv.tv_name);
        initialValues.put(TBL_COL_URL, tv.urls);
        // Returns the new row id, or -1 if SQLite could not insert the row.
        return this.mDb.insert(TBL_USER_TABLE, null, initialValues);
    }

    public Cursor fetchUserTVs() {
        // Rows come back sorted by itm_name; the caller owns the Cursor and must close it.
        return this.mDb.query(TBL_USER_TABLE, TV_USER_COLUMNS, null, null, null,
                "", TBL_COL_NAME);
    }

}
