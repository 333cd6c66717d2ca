package com.pelrovo.agent.android.ruem.app;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * 对ListACtivity的生命周期进行监控
 *
 * @see #onCreate
 * @see #onRestart
 * @see #onStart
 * @see #onResume
 * @see #onPause
 * @see #onStop
 * @see #onDestroy
 * @see #onPostResume
 * @see #onPostCreate
 */
public abstract class MonitoredListActivity extends ListActivity {

    /**
     * 在加载窗体时的监控，在 super.onCreate() 之前调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each callback notifies the lifecycle monitor before calling super, so the monitor sees
        // the event ahead of the framework's own work and ahead of any subclass code that runs
        // after super returns. When lifecycle monitoring is inactive, nothing is recorded and only
        // super runs.
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onCreateCallback(this, savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 在 super.onPostCreate() 之前通知 agent
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Post-create follows the same rule as the other callbacks: notify first, then call super,
        // and only while lifecycle monitoring is active.
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onPostCreateCallback(this, savedInstanceState);
        }
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 监控窗体在 restart 时的状态，在 super.onRestart() 之前调用
     */
    @Override
    protected void onRestart() {
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onRestartCallback(this);
        }
        super.onRestart();
    }

    /**
     * 监控窗体在 start 时的状态，在 super.onStart() 之前调用
     */
    @Override
    protected void onStart() {
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onStartCallback(this);
        }
        super.onStart();
    }

    /**
     * 监控窗体在 resume 时的状态，在 super.onResume() 之前调用
     */
    @Override
    protected void onResume() {
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onResumeCallback(this);
        }
        super.onResume();
    }

    /**
     * 在 super.onPostResume() 之前通知 agent
     */
    @Override
    protected void onPostResume() {
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onPostResumeCallback(this);
        }
        super.onPostResume();
    }

    /**
     * 监控窗体在 pause 时的状态，在 super.onPause() 之前调用
     */
    @Override
    protected void onPause() {
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onPauseCallback(this);
        }
        super.onPause();
    }

    /**
     * 监控窗体在 stop 时的状态，在 super.onStop() 之前调用
     */
    @Override
    protected void onStop() {
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onStopCallback(this);
        }
        super.onStop();
    }

    /**
     * 监控窗体在关闭时的状态，在 super.onDestroy() 之前调用
     */
    @Override
    protected void onDestroy() {
        // Destroy is reported before super.onDestroy, so the monitor receives this activity before
        // the framework tears it down.
        if (AgentManager.getInstance().isLifecycleActive()) {
            AgentManager.getInstance().getLifecycleMonitor().onDestroyCallback(this);
        }
        super.onDestroy();
    }

}
