/*
 * Forwards the system's screen-on, screen-off and user-present broadcasts to one listener.
 * requestScreenStateUpdate stores the listener, registers the receiver for those three actions and
 * reports the current state at once. stopScreenStateUpdate unregisters that same receiver, so it
 * belongs after a request. Without a registration, unregisterReceiver throws an
 * IllegalArgumentException.
 */
package com.pelrovo.onealert.model.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells its listener when the screen goes on or off and when the user unlocks it.
 */
public class ScreenObserver {
    private final Context mContext;
    private ScreenStateListener mListener;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public ScreenObserver(Context context) {
        mContext = context;
    }

    /** Starts listening, and tells the listener the screen's state now. */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // The listener is stored before registering, so a broadcast that arrives right after
        // registration finds it set.
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Broadcasts only report changes, so isInteractive supplies the starting state:
        // interactive is reported as on, anything else as off.
        if (manager.isInteractive()) {
            listener.onScreenOn();
        } else {
            listener.onScreenOff();
        }
    }

    public void stopScreenStateUpdate() {
        mContext.unregisterReceiver(mReceiver);
    }
}
