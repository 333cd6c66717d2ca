/*
 * Caches ANR reports in a local SQLite table and later sends the cached ones in one batch.
 * AnrLogic inserts a row per report. sendCachedAnrs reads back the newest rows, builds one JSON
 * payload from their stored JSON text and hands it to AgentCore.checkAnrSwitch. It deletes the
 * sent rows when that call returns true and prunes rows older than a week while reading.
 */
package com.pelrovo.agent.android.ruem.agent.anr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnrDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME               = "ExampleANRDB";
    private static final int DB_VERSION            = 10;
    private static final String DB_TABLE_ANR_INFO     = "anrInfo";
    private static final String DB_TABLE_COLUMN_ID    = "id";
    private static final String DB_TABLE_COLUMN_ANR_TIME  = "anrTime";
    private static final String DB_TABLE_COLUMN_VISIT_ID = "visitID";
    private static final String DB_TABLE_COLUMN_VISIT_START_TIME = "visitStartTime";
    private static final String DB_TABLE_COLUMN_STACK = "stackTrace";
    private static final String DB_TABLE_COLUMN_INFO  = "info";

    // Marker in the JSON array, later replaced by the raw cached JSON objects
    private static final String VALUE_PLACEHOLDER = "%s";

    /**
     * Each row holds the ANR time, visit id, visit start time, main-thread stack text and the full
     * report as JSON text in info; SQLite assigns the id.
     */
    private static final String CREATE_TABLE_SQL = String.format(
            "create table %s (%s integer primary key autoincrement,%s long not null,%s string not null,%s long not null,%s string not null,%s string not null);",
            DB_TABLE_ANR_INFO, DB_TABLE_COLUMN_ID
            , DB_TABLE_COLUMN_ANR_TIME, DB_TABLE_COLUMN_VISIT_ID, DB_TABLE_COLUMN_VISIT_START_TIME, DB_TABLE_COLUMN_STACK, DB_TABLE_COLUMN_INFO)   ;

    public AnrDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
           db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
            Utility.zlogE("AnrDbHelper", CREATE_TABLE_SQL, e);
        } catch (OutOfMemoryError e) {
            Utility.zlogE("AnrDbHelper", e.getMessage());
        }

    }

    /**
     * Any version change drops the table and recreates it, so cached reports are discarded rather
     * than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_ANR_INFO);
        onCreate(db);
    }


    /**
     * Runs in two passes: a read that collects up to ten reports and prunes old rows, then one
     * send followed by deletion of the sent rows.
     */
    public void sendCachedAnrs() {
        JSONObject postDataObject = new JSONObject();
        JSONArray anrObjs = new JSONArray();
        Cursor cursor = null;
        try {
            String[] columns = {DB_TABLE_COLUMN_ID, DB_TABLE_COLUMN_ANR_TIME, DB_TABLE_COLUMN_VISIT_ID, DB_TABLE_COLUMN_VISIT_START_TIME, DB_TABLE_COLUMN_STACK, DB_TABLE_COLUMN_INFO};
            SQLiteDatabase database =  this.getReadableDatabase();
            // Rows come newest first by id, so when more than sendMax rows exist, the most recent
            // ones are sent and older ones wait for a later call.
            cursor = database.query(true, DB_TABLE_ANR_INFO, columns, null, null, null, null, " id desc ", null);
            // The array is added before it is filled; the object holds that same array, so
            // placeholders put into anrObjs later still appear in its output.
            postDataObject.put("anrs", anrObjs);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.zlogD("AnrDbHelper", e.getMessage());
            return;
        } catch (OutOfMemoryError e) {
            Utility.zlogE("AnrDbHelper", e.getMessage());
            return;
        }
        final int sendMax = 10;
        List<String> infos = new ArrayList<String>();
        List<Long> ids = new ArrayList<Long>();
        try {
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(DB_TABLE_COLUMN_ID));
                    // Only rows with non-null info count toward the limit of 10, and the loop
                    // still visits every row so the age check below covers the whole table.
                    if (infos.size() < sendMax) {
                        String anrInfo = cursor.getString(cursor.getColumnIndex(DB_TABLE_COLUMN_INFO));
                        if (anrInfo != null) {
                            // The placeholder keeps the array length in step with infos, and the
                            // raw JSON text replaces it during formatting below.
                            anrObjs.put(VALUE_PLACEHOLDER);
                            infos.add(anrInfo);
                            ids.add(id);
                        }
                    }
                    long anrTime = cursor.getLong(cursor.getColumnIndex(DB_TABLE_COLUMN_ANR_TIME));
                    // The row is deleted by its anrTime value, so all rows sharing that exact
                    // timestamp go at once; a row already taken into this batch may also be
                    // removed here.
                    if (Math.abs(System.currentTimeMillis() - anrTime) > 604800000L) { // 1000 * 60 * 60 *24 * 7 = 604800000
                        SQLiteDatabase writeableDatabase =  this.getWritableDatabase();
                        writeableDatabase.delete(DB_TABLE_ANR_INFO, " " + DB_TABLE_COLUMN_ANR_TIME + " =?  ",
                                new String[]{String.valueOf(anrTime)});
                        Utility.zlogD("AnrDbHelper", "delete cache anr =>" + anrTime);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (infos.size() == 0) {
            Utility.zlogD("AnrDbHelper", "no last cache anr info ");
            return;
        }

        // For two cached rows the object prints as {"anrs":["%s","%s"]}; stripping the quotes
        // gives {"anrs":[%s,%s]}, and String.format then inserts each stored JSON text unquoted
        // and in order, giving {"anrs":[{...},{...}]}.
        final String stringFormat = postDataObject.toString().replace("\"" + VALUE_PLACEHOLDER + "\"", VALUE_PLACEHOLDER);
        final String jsonData = String.format(stringFormat, infos.toArray());

        // Passes -1 as the id because this batch spans several rows; a false result leaves the
        // rows cached for the next call.
        final boolean sendResult = AgentCore.checkAnrSwitch(-1L, jsonData);

        if (sendResult) {
            Utility.zlogD("AnrDbHelper", "last cache anr send suc ,delete cache ! ");
            // Each sent row is removed by its primary key, so rows inserted since the read are
            // left in place.
            for (int i = 0; i < ids.size(); i++) {
                SQLiteDatabase writableDatabase =  this.getWritableDatabase();
                writableDatabase.delete(DB_TABLE_ANR_INFO, " " + DB_TABLE_COLUMN_ID + "=?  ",
                        new String[]{String.valueOf(ids.get(i))});
            }
        }
    }
}
