/*
 * Tracks app foreground state on one single-threaded scheduled executor. activityStarted,
 * activityStopped and enterBackground only queue tasks, so counter and flag changes happen in
 * submission order on that thread. A periodic tick in run declares background once the activity
 * count has stayed at zero for timeoutMs, and activityStarted restores foreground. Listeners hear
 * about a transition under stateLock, before the foreground flag flips. The lazily created
 * singleton uses a five-second tick and a five-second timeout.
 */
package com.pelrovo.agent.android.ruem.agent.intf;

import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AppStateMonitor implements Runnable{
    /**
     * Count of started activities; reaching zero stamps backgroundSince.
     */
    private AtomicLong activityCount = new AtomicLong(0);
    /**
     * Millis when the count last reached zero; 0 means not waiting, which getBackgroundDuration
     * reports as no background time.
     */
    private AtomicLong backgroundSince = new AtomicLong(0);
    private final Lock timeLock = new ReentrantLock();
    protected AtomicBoolean foreground = new AtomicBoolean(true);
    /**
     * Guards the listener list and the foreground transition, and together with timeLock the
     * counters; being reentrant lets run hold it while getBackgroundDuration locks it again.
     */
    private final Lock stateLock = new ReentrantLock();

    private ArrayList<AppStateListener> listeners = new ArrayList<AppStateListener>(2);
    /**
     * DiscardPolicy drops tasks the executor rejects instead of throwing to the caller.
     */
    protected final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("AppStateMon"), new ThreadPoolExecutor.DiscardPolicy());
    private final int timeoutMs;
    /**
     * Volatile so the double-checked getInstance publishes a fully built monitor.
     */
    private static volatile AppStateMonitor instance;

    /**
     * Starts the fixed-rate schedule of this object's run immediately, so a monitor begins ticking
     * as soon as it is built.
     */
    AppStateMonitor(int initialDelay, int period, TimeUnit timeUnit, int timeoutMs){
        this.timeoutMs = timeoutMs;
        this.executor.scheduleAtFixedRate(this, initialDelay, period, timeUnit);
    }

    private AppStateMonitor(){
        this(5, 5, TimeUnit.SECONDS, 5000);
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addListener(AppStateListener l){
        if(this.listeners != null){
            try {
                this.stateLock.lock();
                this.listeners.add(l);
            } finally {
                this.stateLock.unlock();
            }
        }
    }

    public static AppStateMonitor getInstance(){
        if(instance == null){
            synchronized (AppStateMonitor.class){
                if(instance == null){
                    instance = new AppStateMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Forces a background transition on the executor regardless of the activity count; it notifies
     * only while still in foreground.
     */
    public void enterBackground(){
        Runnable runnable = new Runnable(){
            public void run() {
                try {
                    AppStateMonitor.this.stateLock.lock();
                    if (AppStateMonitor.this.foreground.get()) {
                        AppStateMonitor.this.notifyBackground();
                        AppStateMonitor.this.foreground.set(false);
                    }
                } finally {
                    AppStateMonitor.this.stateLock.unlock();
                }
            }
        };
        this.executor.execute(runnable);
    }

    /**
     * Example: the count reached zero at 100000 and a tick runs at 106000, so the duration of 6000
     * is at least 5000 and listeners hear onAppBackground once; later ticks skip because
     * foreground is now false.
     */
    public void run() {
        try {
            this.stateLock.lock();
            if (this.foreground.get() && getBackgroundDuration() >= this.timeoutMs) {
                notifyBackground();
                foreground.set(false);
            }
        } finally {
            this.stateLock.unlock();
        }
    }

    public void activityStopped(){
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    AppStateMonitor.this.stateLock.lock();
                    try {
                        AppStateMonitor.this.timeLock.lock();
                        // Only the step down to exactly zero starts the background clock.
                        if (AppStateMonitor.this.activityCount.decrementAndGet() == 0) {
                            AppStateMonitor.this.backgroundSince.set(System.currentTimeMillis());
                        }
                    } finally {
                        AppStateMonitor.this.timeLock.unlock();
                    }
                } finally {
                    AppStateMonitor.this.stateLock.unlock();
                }
            }
        };
        executor.execute(runnable);
    }

    public void activityStarted(){
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    AppStateMonitor.this.stateLock.lock();
                    try {
                        AppStateMonitor.this.timeLock.lock();
                        // The first start after zero clears the clock, so the periodic tick stops
                        // counting toward background.
                        if (AppStateMonitor.this.activityCount.incrementAndGet() == 1) {
                            AppStateMonitor.this.backgroundSince.set(0);
                        }
                    } finally {
                        AppStateMonitor.this.timeLock.unlock();
                    }
                    // Checked on every start, not only the first, so any start after a background
                    // transition brings the app back to foreground.
                    if (!AppStateMonitor.this.foreground.get()) {
                        AppStateMonitor.this.notifyForeground();
                        AppStateMonitor.this.foreground.set(true);
                    }
                } finally {
                    AppStateMonitor.this.stateLock.unlock();
                }
            }
        };
        this.executor.execute(runnable);
    }

    /**
     * Callers hold stateLock, which keeps addListener from changing the list during iteration.
     */
    private void notifyBackground() {
        Iterator localIterator = this.listeners.iterator();
        while(localIterator.hasNext()) {
            ((AppStateListener)localIterator.next()).onAppBackground();
        }
    }

    private void notifyForeground() {
        Iterator localIterator = this.listeners.iterator();
        while(localIterator.hasNext()) {
            ((AppStateListener)localIterator.next()).onAppForeground();
        }
    }

    /**
     * Returns 0 while backgroundSince is unset, so run cannot time out until a stop has brought
     * the count to zero.
     */
    private long getBackgroundDuration() {
        long l1;
        try {
            this.stateLock.lock();
            try {
                this.timeLock.lock();
                long l = this.backgroundSince.get();
                if(l == 0) {
                    return 0L;
                }
                l1 = System.currentTimeMillis() - l;
            } finally {
                this.timeLock.unlock();
            }
        } finally {
            this.stateLock.unlock();
        }

        return l1;
    }
    /**
     * Hands out the live flag, so callers read it directly rather than through the executor.
     */
    public AtomicBoolean getForeground(){
        return this.foreground;
    }
}
