/*
 * Receives app-wide foreground and background transitions from AppStateMonitor's worker thread.
 */
package com.pelrovo.agent.android.ruem.agent.intf;

public interface AppStateListener {
    public void onAppForeground();
    public void onAppBackground();
}
