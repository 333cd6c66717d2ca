/*
 * Persists a visitor ID and a session ID in a one-row SQLite table through SQLiteOpenHelper. Every
 * read and write targets the row with _id 1, so insertInitialRow must create that row, with both
 * IDs 0, before updates or reads find anything. On a fresh table, that first insert gets _id 1
 * from autoincrement. When the row is missing, reads return null or an empty cursor and writes
 * report zero updated rows.
 */
package com.pelrovo.agent.android.ruem.agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.Locale;

public class VisitorSessionDb extends SQLiteOpenHelper {
    private static final String TAG = AgentConfig.logPrefix + VisitorSessionDb.class.getSimpleName();
    private static final String DB_NAME = "DbP";
    private static final String TABLE_NAME = "parm";
    private static final String VISITOR_ID_COL = "visitorid";
    private static final String SESSION_ID_COL = "sessionid";

    private static final String createTableSql = String.format("create table %s (%s integer primary key autoincrement," +
            "%s integer not null,%s integer not null);",
            TABLE_NAME,
            "_id",
            VISITOR_ID_COL,
            SESSION_ID_COL);

    // Database version
    // v1 - visitor and session IDs persisted
    private static int dbVersion = 1;

    /**
     * This database stores information about the visitor and session IDs
     */
    public VisitorSessionDb(Context context) {
        super(context, DB_NAME, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Runs when the stored version is below dbVersion. Any old backup table is dropped, the
     * current table is renamed to the backup name, and an empty table is created, so the old IDs
     * remain only in the backup and insertInitialRow is needed again. An SQL or memory error in
     * any step is logged and the next step still runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (AgentConfig.DEBUG) {
            Utility.zlogD(TAG,String.format("Upgrading Db.Table(%s.%s) from version %s to %s", DB_NAME,
                    TABLE_NAME, oldVersion, newVersion));
        }

        // Drop any previous backup table; failures are only logged
        String backupTableSql = String.format("DROP TABLE IF EXISTS %sBKP", TABLE_NAME);
        try {
            database.execSQL(backupTableSql);
        } catch (SQLException e) {
            Utility.zlogE(TAG,backupTableSql,e);
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG,e.getMessage());
        }
        
        // Back up the old table via rename
        String renameTableSql = String.format("ALTER TABLE %s RENAME TO %sBKP", TABLE_NAME, TABLE_NAME);
        try {
            database.execSQL(renameTableSql);
        } catch (SQLException e) {
            Utility.zlogE(TAG,renameTableSql,e);
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG,e.getMessage());
        }

        try {
            onCreate(database);
        } catch (SQLException e) {
            Utility.zlogE(TAG,createTableSql,e);
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG,e.getMessage());
        }
    }

    public long insertInitialRow(){
        ContentValues values = new ContentValues();
        // Both columns are NOT NULL, so the row has to be inserted with values; 0 is used for both
        // IDs.
        values.put(VISITOR_ID_COL,0);
        values.put(SESSION_ID_COL,0);
        return getWritableDatabase().insert(TABLE_NAME,null,values);
    }

    /**
     * Returns the session column of row 1. The caller owns the cursor and must close it, and the
     * cursor is empty if the initial row was never inserted.
     */
    public Cursor querySessionCursor() throws Exception{
        return getReadableDatabase().query(true, TABLE_NAME, new String[]{SESSION_ID_COL}, BaseColumns._ID +"=1",null,null,null,null,null);
    }

    public void updateSessionRow(ContentValues values) throws Exception{
        int nrows = getWritableDatabase().update(TABLE_NAME,values,BaseColumns._ID+"=1",null);
        // A count other than 1, such as 0 when row 1 does not exist, is only logged and not
        // reported to the caller.
        if( nrows != 1) Utility.zlogE(TAG, String.format(Locale.getDefault(),"Failed to update session ID row=%d sessionID=%d",nrows,values.get(SESSION_ID_COL)));
    }

    public boolean setVisitorId(long visitorId) throws Exception{
        ContentValues values = new ContentValues();
        values.put(VISITOR_ID_COL,visitorId);
        int nrows = getWritableDatabase().update(TABLE_NAME,values,BaseColumns._ID + "=1", null);
        // True only when row 1 existed and was updated.
        return nrows > 0;
    }

    public Long getVisitorId() throws Exception{
        Cursor cursor = getReadableDatabase().query(true, TABLE_NAME, new String[]{VISITOR_ID_COL},BaseColumns._ID+"=1",null,null,null,null,null);
        long visitor;
        // A missing row yields null rather than 0, so an uninitialised table differs from a stored
        // visitor ID of 0; the cursor is closed on both paths.
        if( cursor != null  && cursor.getCount() > 0){
            cursor.moveToFirst();
            visitor = cursor.getLong(cursor.getColumnIndexOrThrow(VISITOR_ID_COL));
            cursor.close();
            return visitor;
        }
        if( cursor != null ) cursor.close();
        return null;
    }
}
