/*
 * A thread factory for the agent's executors; it names each thread after its purpose plus a
 * number, such as "thread_event_dispatcher-1", and makes it a daemon.
 */
package com.pelrovo.agent.android.ruem.agent.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the agent's threads: daemon threads named after their purpose, numbered.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter belongs to this factory, so each factory numbers its threads from 1.
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        // As daemons, these threads do not keep the process alive by themselves.
        thread.setDaemon(true);
        return thread;
    }
}
