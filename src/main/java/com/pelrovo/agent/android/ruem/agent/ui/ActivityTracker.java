/*
 * Holds the activity last passed to updateOverlay and resolves display names for activities
 * through a shared alias table. updateOverlay builds floating-window layout parameters on its
 * first call and afterwards only swaps the tracked activity. onActivityDestroyed drops that
 * reference when the activity goes away. Name lookups try the full class name, then the simple
 * name, before falling back.
 */
package com.pelrovo.agent.android.ruem.agent.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class ActivityTracker {
    /**
     * Built eagerly, so getInstance needs no locking.
     */
    private static ActivityTracker instance = new ActivityTracker();
    private WindowManager.LayoutParams overlayParams;
    /**
     * An AtomicReference lets onActivityDestroyed clear it only while it still holds the destroyed
     * activity.
     */
    private AtomicReference<Activity> currentActivity = new AtomicReference<>();
    private boolean overlayShown = false;
    /**
     * Keys are matched against full and simple class names; the value replaces the name in both
     * lookup methods.
     */
    public static HashMap<Object, String> aliases = new HashMap<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Example: for com.x.MainActivity with only MainActivity aliased to Home, returns Home; with
     * no alias, returns com.x.MainActivity.
     */
    public String getActivityName(Activity activity){
        if(activity == null){
            return "";
        }
        String className = activity.getClass().getName();
        String shortClassName = activity.getClass().getSimpleName();
        if (aliases.containsKey(className)) {
            return aliases.get(className);
        } else if (aliases.containsKey(shortClassName)) {
            return aliases.get(shortClassName);
        } else {
            return className;
        }
    }

    public String getCurrentActivityName() {
        return getShortActivityName(currentActivity.get());
    }
    /**
     * Same lookup as getActivityName, but the fallback is the simple class name, such as
     * MainActivity.
     */
    public String getShortActivityName(Activity activity) {
        if(activity == null){
            return "";
        }
        String className = activity.getClass().getName();
        String shortClassName = activity.getClass().getSimpleName();
        if (aliases.containsKey(className)) {
            return aliases.get(className);
        } else if (aliases.containsKey(shortClassName)) {
            return aliases.get(shortClassName);
        } else {
            return shortClassName;
        }
    }

    public void updateOverlay(WindowManager wm, ActivityManager activityManager, Activity activity) {
        // Once the overlay parameters exist, only the current activity is tracked
        if (overlayShown) {
            if (currentActivity.get() != activity) {
                currentActivity.set(activity);
            }
            return;
        }
        currentActivity.set(activity);
        overlayParams = new WindowManager.LayoutParams();
        // API 26 and later take the application-overlay window type; older versions use the phone
        // type.
        if (Build.VERSION.SDK_INT >= 26) {
            overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        overlayParams.format = PixelFormat.RGBA_8888;
        overlayParams.gravity = 0x33;
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        overlayParams.width = 200;
        overlayParams.height = 200;
        overlayParams.x = 300;
        overlayParams.y = 300;

        // Never reset in this class, so the parameters are built once for the life of the
        // singleton.
        overlayShown = true;
    }

    /** A destroyed activity is no longer held, unless a newer one has already replaced it. */
    public void onActivityDestroyed(Activity activity) {
        currentActivity.compareAndSet(activity, null);
    }
}
