/*
 * Manages a SQLite database named "Db" with one Events table, where buffered events wait as JSON
 * text with session, visit and client-time columns until they are read back and deleted.
 * insertEvents writes a whole batch in one transaction, and queryEvents returns a cursor over
 * every row, already on the first one. The delete methods remove one row by Id, every row, or
 * whole sessions. On a version change the old table is kept as a backup before a new empty one is
 * created.
 */
package com.pelrovo.agent.android.ruem.agent.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.SharedCounters;

import java.util.Iterator;
import java.util.LinkedList;

import static com.pelrovo.agent.android.ruem.agent.util.Utility.zlogD;
import static com.pelrovo.agent.android.ruem.agent.util.Utility.zlogE;

@SuppressLint("DefaultLocale")
public class EventDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = AgentConfig.logPrefix + EventDatabaseHelper.class.getSimpleName();
    /**
     * Passed to SQLiteOpenHelper; raising it sends databases already on a device through onUpgrade
     * the next time they are opened.
     */
    private static int dbVersion = 1;
    /**
     * Id is the autoincrement key used for single-row deletes; Obcv and Oa hold JSON strings, Cts
     * the client insert time, and VisitId and VisitStartTime the visit current at insert.
     */
    private static final String createTableSql = String.format(
            "create table %s (%s integer primary key autoincrement,%s integer not null,%s string not null,%s string not null,%s integer not null,%s integer not null,%s string not null,%s long not null );",
            "Events", "Id", "Sess", "Obcv", "Oa", "Cts", "EvType", "VisitId", "VisitStartTime");

    public EventDatabaseHelper(Context ctx) {
        super(ctx, "Db", null, dbVersion);
    }

    
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A failure is only logged, so the helper still opens and later statements on Events
            // raise errors in their callers instead.
            db.execSQL(createTableSql);
        } catch (Exception e) {
            zlogE(TAG, createTableSql, e);
        }
    }

    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (AgentConfig.DEBUG) {
            zlogD(TAG, String.format("Upgrading Db.Table(%s.%s) from version %s to %s.", "Db", "Events", oldVersion, newVersion));
        }
        // Drops any earlier backup first so the rename below does not collide with an existing
        // EventsBKP table.
        String bkup = String.format("DROP TABLE IF EXISTS %sBKP", "Events");
        try {
            db.execSQL(bkup);
        } catch (Exception e) {
            zlogE(TAG, bkup, e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
        // Keeps existing rows under EventsBKP instead of discarding them; onCreate then makes a
        // fresh, empty Events table. Each step has its own catch, so one failing step does not
        // stop the next.
        bkup = String.format("ALTER TABLE %s RENAME TO %sBKP", "Events", "Events");
        try {
            db.execSQL(bkup);
        } catch (Exception e) {
            zlogE(TAG, bkup, e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }

        try {
            onCreate(db);
        } catch (Exception e) {
            zlogE(TAG, createTableSql, e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
    }

    public int countRows() throws Exception {
        SQLiteStatement sqLiteStatement1 = getWritableDatabase().compileStatement("select count(*) from Events");
        int count = (int) sqLiteStatement1.simpleQueryForLong();
        sqLiteStatement1.close();
        return count;
    }

    /**
     * With the flag true, removes every row of each session that has at least one event whose Cts
     * compares below the value. With it false, removes all rows sharing the session of the row
     * with that Id. Example: rows Id 5 and Id 6 both in Sess 3, deleteRows(5, false) deletes both.
     */
    public int deleteRows(long sessionOrTimestamp, boolean deleteBySessionOrLessThanTimestamp) throws Exception {
        String whereStr;
        if (deleteBySessionOrLessThanTimestamp) {
            whereStr = String.format("%s in (select %s from %s where (%s < \"%d\") group by %s)", "Sess", "Sess", "Events", "Cts", sessionOrTimestamp, "Sess");
        } else {
            whereStr = String.format("%s in (select %s from %s where (%s = %d) group by %s)", "Sess", "Sess", "Events", "Id", sessionOrTimestamp, "Sess");
        }
        int numreverse = this.getWritableDatabase().delete("Events", whereStr, null);
        if (AgentConfig.DEBUG) {
            zlogD(TAG, String.format("Rows deleted: %d", numreverse));
        }
        return numreverse;
    }

    /**
     * A null list returns without opening the database. Cts is stamped at insert time, not event
     * time, and VisitId and VisitStartTime come from the current SharedCounters.sessionId, so
     * every row of one batch gets the same visit.
     */
    public void insertEvents(LinkedList<EventBuffer.Entry> entries) throws Exception {
        if (entries == null)
            return;
        Iterator<EventBuffer.Entry> entryIterator = entries.iterator();
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // A single transaction for the batch: if any entry throws, setTransactionSuccessful is
            // skipped and endTransaction rolls every row back. The error is only logged, so the
            // caller cannot tell that nothing was saved.
            database.beginTransaction();
            while (entryIterator.hasNext()) {
                EventBuffer.Entry entry = entryIterator.next();
                Long cst = System.currentTimeMillis() + Utility.getOffsetTime(); // Client time
                ContentValues content = new ContentValues();
                content.put("Sess", entry.sessionTimer.sessionId);
                content.put("Obcv", entry.observedValue.toJson().toString());
                content.put("Oa", entry.event.toJson().toString());
                content.put("Cts", cst);
                content.put("VisitId", SharedCounters.sessionId);
                content.put("EvType", entry.event.getEventType());
                content.put("VisitStartTime", AgentUtils.getVisitStartTime(SharedCounters.sessionId));
                database.insert("Events", null, content);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            zlogE(TAG, "Error inserting batch record into database.", e);
        } catch (NoSuchMethodError e) {
            zlogE(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            zlogE(TAG, e.getMessage());
        } finally {
            try {
                // Has to run even after a failure, or the transaction would stay open on this
                // connection.
                database.endTransaction();
            } catch (Exception e) {
                zlogE(TAG, "Database error.", e);
            }

        }

    }

    /**
     * True only if a row with this Id existed and was removed.
     */
    public boolean deleteEventById(long id) throws Exception {
        return getWritableDatabase().delete("Events", "Id=" + id, null) > 0;
    }

    public boolean deleteAll() throws Exception {
        // A null where-clause deletes every row; the result is false when the table was already
        // empty.
        return this.getWritableDatabase().delete("Events", null, null) > 0;
    }

    public Cursor queryEvents() throws Exception {
        String[] proj = {"Id", "Sess", "Obcv", "Oa", "Cts", "EvType", "VisitId", "VisitStartTime"};
        SQLiteDatabase db = this.getReadableDatabase();
        // A distinct query over all columns with no ordering, so rows come in whatever order
        // SQLite returns them. The caller owns the cursor and has to close it.
        Cursor tmp = db.query(true, "Events", proj, null, null, null, null, null, null);
        if (tmp != null) {
            tmp.moveToFirst();
        }
        return tmp;
    }

}
