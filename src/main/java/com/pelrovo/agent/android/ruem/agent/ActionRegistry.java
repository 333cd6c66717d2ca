package com.pelrovo.agent.android.ruem.agent;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions that are open now, newest last: the current one is the newest, and a forced close
 * (after a crash) closes and saves them all.
 */
public class ActionRegistry {
    private static final List<ActionImpl> openActions = new ArrayList<>();

    static void register(ActionImpl action) {
        synchronized (openActions) {
            openActions.add(action);
        }
    }

    static void unregister(ActionImpl action) {
        synchronized (openActions) {
            openActions.remove(action);
        }
    }

    static ActionImpl getCurrentAction() {
        synchronized (openActions) {
            return openActions.isEmpty() ? null : openActions.get(openActions.size() - 1);
        }
    }

    public static void closeAll() {
        List<ActionImpl> open;
        synchronized (openActions) {
            open = new ArrayList<>(openActions);
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).closeAndSave();
        }
    }
}
