/*
 * Memory-trim callback that reports level 20 to AppStateMonitor as a background signal by queuing
 * enterBackground on its own single-threaded executor; the configuration and low-memory callbacks
 * do nothing.
 */
package com.pelrovo.agent.android.ruem.agent.intf;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

@TargetApi(14)
public class UiBackgroundListener implements ComponentCallbacks2 {

    /**
     * Protected so subclasses queue work on the same single worker; tasks the executor rejects are
     * discarded.
     */
    protected final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("UiBackgroundListener"), new ThreadPoolExecutor.DiscardPolicy());

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored here.
        if (level == 20) {
            Runnable runnable = new Runnable() {
                public void run() {
                    AppStateMonitor.getInstance().enterBackground();
                }
            };
            this.executor.submit(runnable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
