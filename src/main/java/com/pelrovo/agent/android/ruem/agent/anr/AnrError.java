/*
 * Builds the Error that the watchdog reports, carrying the stack traces of the captured threads.
 * Each thread's frames become one Throwable in a cause chain, so printing the AnrError shows every
 * captured thread as a "Caused by" section under its name. The map of thread to frames stays
 * available to AnrLogic through getThreadStackTraces. One factory takes the main thread plus the
 * threads whose names start with a prefix; the other takes only the main thread.
 */
package com.pelrovo.agent.android.ruem.agent.anr;

import android.content.Context;
import android.os.Looper;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AnrError extends Error {

    private static final long serialVersionUID = 1L;

    /**
     * Maps each captured thread to the frames taken at capture time; AnrLogic reads it to build
     * the stack text of a report.
     */
    private final Map<Thread, StackTraceElement[]> threadStackTraces;

    public Map<Thread, StackTraceElement[]> getThreadStackTraces() {
        return threadStackTraces;
    }

    private AnrError(ThreadStack.ThreadTrace trace, Map<Thread, StackTraceElement[]> threadStackTraces, Context context) {
        super("Application Not Responding", trace);
        this.threadStackTraces = threadStackTraces;
    }

    /**
     * Sets an empty stack so the error shows no frames of the watchdog thread that created it; the
     * useful frames are in the cause chain.
     */
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }


    static AnrError captureThreads(String threadNamePrefix, boolean includeIdleThreads, Context context) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // Orders the main thread after every other thread and sorts the rest by descending name,
        // so threads "A", "B" and main iterate as B, A, main.
        Map<Thread, StackTraceElement[]> allStackTraces = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            public int compare(Thread thread, Thread thread1) {
                if (thread == thread1) {
                    return 0;
                } else if (thread == mainThread) {
                    return 1;
                } else if (thread1 == mainThread) {
                    return -1;
                } else {
                    return thread1.getName().compareTo(thread.getName());
                }
            }
        });


        boolean mainFound = false;
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == mainThread) {
                mainFound = true;
                allStackTraces.put(entry.getKey(), entry.getValue());
            } else if (((Thread) entry.getKey()).getName().startsWith(threadNamePrefix) && (includeIdleThreads || entry.getValue().length > 0)) {
                allStackTraces.put(entry.getKey(), entry.getValue());
            }
        }

        // If the snapshot from getAllStackTraces lacks the main thread, it is added with its own
        // getStackTrace.
        if (mainFound == false) {
            allStackTraces.put(mainThread, mainThread.getStackTrace());
        }

        // Generate a single ThreadTrace (inheriting Throwable) from the map of all StackTraceElements.
        ThreadStack.ThreadTrace trace = null;
        for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
            ThreadStack threadStack = new AnrError.ThreadStack(entry.getKey().getName(), entry.getValue());
            // Each new trace wraps the previous one as its cause, so the last entry, the main
            // thread, becomes the outermost; for B, A, main the chain reads main, caused by A,
            // caused by B.
            trace = threadStack.new ThreadTrace(trace);
        }

        return new AnrError(trace, allStackTraces, context);
    }

    static AnrError captureMainThread(Context context) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] mainStackTrace = mainThread.getStackTrace();

        Map<Thread, StackTraceElement[]> allStackTraces = new HashMap<Thread, StackTraceElement[]>();
        allStackTraces.put(mainThread, mainStackTrace);

        ThreadStack.ThreadTrace trace = null;
        ThreadStack threadStack = new AnrError.ThreadStack(mainThread.getName(), mainStackTrace);
        trace = threadStack.new ThreadTrace(trace);
        return new AnrError(trace, allStackTraces, context);
    }

    /**
     * Pairs a thread name with its frames so that the inner ThreadTrace can present them as its
     * own stack.
     */
    private static class ThreadStack implements Serializable {

        private final String threadName;

        private final StackTraceElement[] frames;


        private ThreadStack(String threadName, StackTraceElement[] frames) {
            this.threadName = threadName;
            this.frames = frames;
        }

        private class ThreadTrace extends Throwable {

            private ThreadTrace(ThreadTrace cause) {
                // The thread name becomes the message, which labels the section in printed output.
                super(threadName, cause);
            }

            /**
             * The Throwable constructor calls this; it puts the enclosing ThreadStack's captured
             * frames in place of the current thread's stack.
             */
            @Override
            public Throwable fillInStackTrace() {
                setStackTrace(frames);
                return this;
            }
        }
    }

}
