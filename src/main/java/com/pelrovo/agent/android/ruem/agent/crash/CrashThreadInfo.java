/*
 * Captures the threads of a crash for a report. fromThrowable builds a list whose first entry is
 * the calling thread, marked crashed and carrying the throwable's frames, followed by every other
 * thread that Thread.getAllStackTraces returns. toJson turns one entry into an object that lists
 * its frames as strings.
 */
package com.pelrovo.agent.android.ruem.agent.crash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One thread at the time of a crash: its id, name, whether it crashed, and its stack.
 */
public class CrashThreadInfo {
    private final long id;
    private final String name;
    private final boolean crashed;
    private final StackTraceElement[] stack;

    private CrashThreadInfo(Thread thread, boolean crashed, StackTraceElement[] stack) {
        this.id = thread.getId();
        this.name = thread.getName();
        this.crashed = crashed;
        this.stack = stack;
    }

    /** The crashed thread with the throwable's stack, then every other live thread. */
    public static List<CrashThreadInfo> fromThrowable(Throwable throwable) {
        List<CrashThreadInfo> threads = new ArrayList<>();
        // The crashed thread is taken to be the calling one, so this must run on the thread that
        // threw, for example inside an uncaught exception handler. Its stack comes from the
        // throwable, not from the thread, whose current stack would show the handler's frames.
        Thread crashedThread = Thread.currentThread();
        threads.add(new CrashThreadInfo(crashedThread, true, throwable.getStackTrace()));
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // Skips the crashed thread so that it appears once, already at index 0; identity
            // comparison is enough because the map's keys are the Thread objects themselves.
            if (entry.getKey() != crashedThread) {
                threads.add(new CrashThreadInfo(entry.getKey(), false, entry.getValue()));
            }
        }
        return threads;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("threadId", id);
            json.put("threadName", name);
            json.put("crashed", crashed);
            JSONArray frames = new JSONArray();
            // Each frame is stored as its toString text, so the stack arrives as an array of
            // strings.
            for (StackTraceElement frame : stack) {
                frames.put(frame.toString());
            }
            json.put("stack", frames);
        } catch (JSONException e) {
            // the values are plain
        }
        return json;
    }
}
