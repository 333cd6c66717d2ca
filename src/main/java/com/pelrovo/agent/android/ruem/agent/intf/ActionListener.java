/*
 * Callback for reacting when an action is left, receiving that action.
 */
package com.pelrovo.agent.android.ruem.agent.intf;

import com.pelrovo.agent.android.ruem.agent.ActionImpl;

public interface ActionListener {
    void onLeaveAction(ActionImpl action);
}
