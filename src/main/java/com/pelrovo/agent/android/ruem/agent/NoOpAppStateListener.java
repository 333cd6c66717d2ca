package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.intf.AppStateListener;

/**
 * This class provides a default, empty implementation of the methods that can be implemented by an AppStateListener.
 * Subclass this if you don't want to have to implement every method of the AppStateListener.
 */
public class NoOpAppStateListener implements AppStateListener {
    public NoOpAppStateListener() {
    }

    /**
     * Both callbacks ignore the event, so an instance can be registered without side effects and
     * subclasses override only what they need.
     */
    @Override
    public void onAppForeground() {
        // NOOP
    }

    @Override
    public void onAppBackground() {
        // NOOP
    }
}
