package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.intf.ActionListener;

/**
 * This class provides access to the callback events.
 */
public class ActionListeners {
    /**
     * Adds an ActionListener to be notified when an Action ends. The Action is passed to onLeaveAction().
     *
     * @param listener The listener to add
     */
    public static void addActionListener(ActionListener listener) {
        // Null listeners and listeners already registered, compared with equals, are ignored.
        ActionImpl.addActionListener(listener);
    }
}
