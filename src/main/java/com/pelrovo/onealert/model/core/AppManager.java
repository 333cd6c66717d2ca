/*
 * Keeps one shared stack of the app's open activities and answers whether the app's process is in
 * the foreground. addActivity prunes activities that are finishing or destroyed before pushing the
 * new one, so the stack holds only the ones still alive at the latest add. isAppOnForeground asks
 * the ActivityManager and does not read the stack.
 */
package com.pelrovo.onealert.model.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * The stack of the app's open activities.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // The iterator's own remove is used because removing from the stack directly inside the
        // loop would throw a ConcurrentModificationException.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity open = it.next();
            if (open.isFinishing() || open.isDestroyed()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }

    /** Whether one of this app's processes is in the foreground. */
    public boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list counts as background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
