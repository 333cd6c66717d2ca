/*
 * Turns a throwable into a fixed crash summary when the report is constructed: its toString text
 * as the reason, its top stack frame as a location string, and per-thread details from
 * CrashThreadInfo. The getters return these stored values. getFullStackTrace walks the throwable's
 * cause chain and renders a trace with "Caused by: " before each cause.
 */
package com.pelrovo.agent.android.ruem.agent.crash;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.List;

public class CrashReport {
    private static final String LOGTAG = AgentConfig.logPrefix + CrashReport.class.getSimpleName();

    protected Throwable throwable;
    protected String reason = null;
    protected String location;

    private List<CrashThreadInfo> threads;

    /**
     * Creates a new crash report from the thread that originated the exception and the exception itself.
     *
     * @param thread
     * @param throwable
     */
    public CrashReport( Thread thread, Throwable throwable ) {
        // A null throwable is rejected up front because every later step and getThrowableClassName
        // dereference it; a null thread is allowed and only shows as "unknown" in the debug log.
        if ( throwable == null ) {
            throw new IllegalArgumentException( "Expect a non null throwable!" );
        }
        this.throwable = throwable;

        if ( AgentConfig.DEBUG ) {
            Utility.zlogE(LOGTAG,
                  String.format( "Processing exception (in thread %s) ...", thread != null ? thread.getName() : "unknown"),
                  throwable);
        }

        reason = throwable.toString();

        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if ( stackTraceElements != null && stackTraceElements.length > 0 ) {
            StackTraceElement element = stackTraceElements[0];
            location = element.getFileName() + "#" + element.getClassName() + "#" + element.getMethodName() + "#"
                  + element.getLineNumber();
        } else {
            location = "none";
        }

        threads = CrashThreadInfo.fromThrowable( throwable );
    }

    public String getThrowableClassName() {
        return throwable.getClass().getName();
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }

    /********************************************************************
     * Access the thread information.
     *******************************************************************/

    public List<CrashThreadInfo> getThreads() {
        return threads;
    }

    /********************************************************************
     * Access the stack trace.
     *******************************************************************/

    public StringBuilder getFullStackTrace() {
        return buildStackTrace( Integer.MAX_VALUE );
    }

    /**
     * maxSize caps the lines counted, one per throwable header plus its frames. After each header
     * the whole frame count of that throwable is added, including frames that were cut off. With
     * maxSize 5 and a 10-frame exception, it prints the header and 4 frames, currSize reaches 11,
     * and the loop stops before any cause.
     */
    private StringBuilder buildStackTrace( int maxSize ) {
        StringBuilder sb = new StringBuilder();
        int currSize = 0;
        Throwable t = throwable;
        while ( t != null && currSize < maxSize ) {
            if ( currSize > 0 ) {
                sb.append( "Caused by: " );
            }
            sb.append( t.toString() ).append( "\n" );
            currSize++;

            StackTraceElement[] stackTrace = t.getStackTrace();
            for ( int i = 0; i < Math.min( stackTrace.length, maxSize - currSize ); i++ ) {
                sb.append( "\tat " ).append( stackTrace[i] ).append( "\n" );
            }

            currSize += stackTrace.length;
            t = t.getCause();
        }

        return sb;
    }
}
