/*
 * Gives one shared entry point to two stores, the events database and a visitor-session database.
 * Most methods forward one call to a store and turn exceptions and out-of-memory errors into a log
 * line plus a fallback result (0, false, null or -1). sendEvents reads all stored events, groups
 * the rows not yet sent by visit id into one report per visit and passes each to the request
 * executor. incrementSessionId advances the stored session counter and copies the new value into
 * the given SessionTimer.
 */
package com.pelrovo.agent.android.ruem.agent.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.ViewRecord;
import com.pelrovo.agent.android.ruem.agent.SegmentTimeoutQueue;
import com.pelrovo.agent.android.ruem.agent.SendDataBean;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.comm.RequestExecutor;
import com.pelrovo.agent.android.ruem.bean.BeanWrapper;
import com.pelrovo.agent.android.ruem.util.SharedCounters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

import static com.pelrovo.agent.android.ruem.agent.util.Utility.zlogD;
import static com.pelrovo.agent.android.ruem.agent.util.Utility.zlogE;

public class EventRepository {

    private EventDatabaseHelper eventDb;

    private static volatile EventRepository instance;

    protected VisitorSessionDb sessionDb;

    private static final String TAG = "a";

    /**
     * Double-checked locking on the class with a volatile field; config supplies the Context only
     * on the first call, and later calls ignore it.
     */
    public static EventRepository getInstance(AdkSettings config) {
        if (instance == null) {
            synchronized (EventRepository.class) {
                if (instance == null) {
                    EventDatabaseHelper db = new EventDatabaseHelper(config.getContext());
                    VisitorSessionDb SessionDb = new VisitorSessionDb(config.getContext());
                    instance = new EventRepository(db, SessionDb);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once.
     */
    public static EventRepository getCachedInstance() {
        return instance;
    }

    protected EventRepository(EventDatabaseHelper db, VisitorSessionDb SessionDb) {
        eventDb = db;
        sessionDb = SessionDb;
    }

    public boolean isReady() {
        return eventDb != null && sessionDb != null;
    }

    /**
     * A failure yields 0, which looks the same as an empty table.
     */
    public int countEvents() {
        int transCnt = 0;
        try {
            transCnt = eventDb.countRows();
        } catch (Exception e) {
            zlogD(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG, e.getMessage());
        }
        zlogD(TAG, "" + transCnt);
        return transCnt;
    }

    
    /**
     * Same meaning of the flag as deleteRows: true deletes sessions with rows older than the
     * timestamp, false deletes the session holding that row Id. Returns 0 on failure.
     */
    public int deleteEvents(long timestampOrSession, boolean deleteSessionOrLessThanTimestamp) {
        int ret = 0;
        try {
            ret = eventDb.deleteRows(timestampOrSession, deleteSessionOrLessThanTimestamp);
        } catch (Exception e) {
            zlogD(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG, e.getMessage());
        }

        return ret;
    }

    /**
     * Batch errors are already logged and rolled back inside insertEvents; what reaches these
     * catches is mainly a failure to open the writable database.
     */
    public void saveEvents(LinkedList<EventBuffer.Entry> entries) {
        try {
            eventDb.insertEvents(entries);
        } catch (Exception e) {
            zlogD(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG, e.getMessage());
        }
    }


    public boolean deleteEvent(long id) {
        boolean ret = false;
        try {
            ret = eventDb.deleteEventById(id);
        } catch (Exception e) {
            zlogD(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
        return ret;
    }

    public boolean deleteAllEvents() {
        boolean ret = false;
        try {
            ret = eventDb.deleteAll();
        } catch (Exception e) {
            zlogE(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogD(TAG,e.getMessage());
        }
        return ret;
    }

    /**
     * Null on failure; a non-null cursor is left on its first row and has to be closed by the
     * caller.
     */
    public Cursor fetchEvents() {
        Cursor cursor = null;
        try {
            cursor = eventDb.queryEvents();
        } catch (Exception e) {
            zlogE(TAG, "fetchEvents failed: ", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
        return cursor;
    }

    /**
     * sentEvents persists across calls and records every row id handed to a report, so rows still
     * in the table are not sent twice. ids receives, for each visit's first row id, the list of
     * row ids grouped with it.
     */
    public void sendEvents(Vector<Long> sentEvents,AdkSettings config, Map<Long, ArrayList<Long>> ids, AtomicLong sendCount, RequestExecutor httpExec,SegmentTimeoutQueue mQueue) throws Exception {
        Cursor cursor = fetchEvents();
        // A null or empty result closes the cursor, if any, and only logs in debug builds.
        if (cursor != null && cursor.getCount() > 0) {

            try {
                int idxColId = cursor.getColumnIndexOrThrow("Id");
                int idxColJson = cursor.getColumnIndexOrThrow("Oa");
                int idxColEvType = cursor.getColumnIndex("EvType");
                // The index is discarded; the call only checks that Cts exists, and a missing
                // column throws into the catch below.
                cursor.getColumnIndexOrThrow("Cts");
                int idxColSess = cursor.getColumnIndexOrThrow("VisitId");
                int idxColMinTs = cursor.getColumnIndexOrThrow("VisitStartTime");
                HashMap<String, ViewRecord> views = new HashMap<>();
                cursor.moveToFirst();
                // Walks at most count rows and stops early if the cursor cannot advance.
                for (int i = 0, j = cursor.getCount(); i < j; i++) {
                    long id = cursor.getLong(idxColId);
                    String sess = cursor.getString(idxColSess);
                    long minTs = cursor.getLong(idxColMinTs);
                    int evType = cursor.getInt(idxColEvType);
                    String json = cursor.getString(idxColJson);

                    // Already-sent ids are skipped; an id is marked sent here before its JSON is
                    // parsed.
                    if(!sentEvents.contains(id)){
                        sentEvents.add(id);

                        // Groups rows by their VisitId string. The first row of a visit creates
                        // the record keyed by its own id and registers that record's list in ids;
                        // later rows of the visit add their ids to the list. Example: rows 10 and
                        // 11 in visit "7" give one record keyed by 10 whose list gains 11.
                        ViewRecord v = views.get(sess);
                        if (v == null) {
                            v = new ViewRecord(id, new SendDataBean(sess, minTs));
                            views.put(sess, v);
                            ids.put(id, v.timestamps);

                        } else {
                            v.timestamps.add(id);
                        }

                        // JSON that yields no bean is left out of the report, but its id stays in
                        // sentEvents.
                        BeanWrapper cur = new BeanWrapper.JsonHolder(json).asBean();
                        if (cur != null) {
                            v.view.addByType(evType, cur);
                        }
                    }

                  
                    if (!cursor.moveToNext())
                        break;
                }

                // One report per visit with a non-empty view; on success the send time is stamped
                // into SharedCounters.sendCount and the queue timeout is reset to
                // AgentCore.sendTimeoutTicks. A failed send changes neither.
                for (Map.Entry<String, ViewRecord> entry : views.entrySet()) {
                    if (!entry.getValue().view.isEmpty()) {
                        if(httpExec.sendReport(1,entry.getValue().id, entry.getValue().view.toJson().toString(), true)){
                            SharedCounters.sendCount.set(System.currentTimeMillis());
                            mQueue.setCurrTimeout(AgentCore.sendTimeoutTicks);
                        }
                    }
                }

            } catch (Exception e) {
                zlogE(TAG,e.getMessage());
            } catch (OutOfMemoryError e) {
                zlogE(TAG,e.getMessage());
            } catch (NoClassDefFoundError e){
                zlogE(this.getClass().getSimpleName(),e.getMessage());
            }finally {
                // Runs on every path through the try, so the cursor is closed even when the loop
                // throws.
                cursor.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (AgentConfig.DEBUG) {
                zlogD(TAG, "fetchsend null cursor or cursor.getCount<=0");
            }
        }

    }

    /**
     * Reads the stored session id, writes back that value plus one, then copies it into the timer
     * and clears sessionSent so the new id counts as not yet reported. Example: stored 41 leads to
     * 42 in the table and in the timer. It returns -1 without touching the timer when the row
     * cannot be read or the update throws.
     */
    public long incrementSessionId(SessionTimer currentSessionTimer) {
        long sesId = -1;
        Cursor cursor = null;
        boolean readOk = false;
        try {
            cursor = sessionDb.querySessionCursor();
            // False when the session table has no row, which takes the -1 branch below.
            readOk = cursor.moveToFirst();
        } catch (Exception e) {
            zlogE(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }

        if (cursor != null && readOk) {
            try {
                int idxColSessionId = cursor.getColumnIndexOrThrow("sessionid");
                long oldSessionId = cursor.getLong(idxColSessionId);
                sesId = oldSessionId + 1;
                ContentValues content  = new ContentValues();
                content.put("sessionid",sesId);
                sessionDb.updateSessionRow(content);
            } catch (Exception e) {
                zlogE(TAG, "Database error.", e);
                // a failed update leaves the session timer untouched
                return -1;
            } catch (OutOfMemoryError e) {
                zlogE(TAG,e.getMessage());
            }finally {
                try {
                    cursor.close();
                }catch (Exception e){
                    zlogE(TAG,"Database error.",e);
                }catch (OutOfMemoryError error){
                    zlogE(TAG,error.getMessage());
                }
            }
        }else{
            sesId = -1;
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }catch (Exception e){
                zlogE(TAG,"Database error.",e);
            }catch (OutOfMemoryError error){
                zlogE(TAG,error.getMessage());
            }
            return sesId;
        }
        currentSessionTimer.sessionId = sesId;
        currentSessionTimer.sessionSent = false;

        return sesId;
    }

    /**
     * Returns whatever sessionDb.getVisitorId yields, or null when that call fails.
     */
    public Long getVisitStartTime() {
        Long id = null;
        try {
            id = sessionDb.getVisitorId();
        } catch (Exception e) {
            zlogE(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
        return id;
    }

    /**
     * Returns the result of sessionDb.insertInitialRow, or -1 when the call fails.
     */
    public long getSessionCount() {
        long id = -1;
        try {
            id = sessionDb.insertInitialRow();
        } catch (Exception e) {
            zlogE(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
        return id;
    }

    /**
     * The new-visitor-sent flag is cleared before the write, so it is cleared even if the write
     * then fails and false is returned.
     */
    public boolean updateVisitor(long newStartTime) {
        AdkSettings.getInstance().setNewVisitorSent(false);
        boolean ret = false;
        try {
            ret = sessionDb.setVisitorId(newStartTime);
        } catch (Exception e) {
            zlogE(TAG, "Database error.", e);
        } catch (OutOfMemoryError e) {
            zlogE(TAG,e.getMessage());
        }
        return ret;
    }
}
