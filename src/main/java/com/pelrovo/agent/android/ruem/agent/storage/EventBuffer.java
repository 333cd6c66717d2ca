package com.pelrovo.agent.android.ruem.agent.storage;

import com.pelrovo.agent.android.ruem.agent.AgentInfoSegment;
import com.pelrovo.agent.android.ruem.agent.EventSegment;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;

/**
 * What the event store keeps of one event: the event, the agent's state it was observed in, and
 * its session.
 */
public class EventBuffer {

    public static class Entry {
        public final SessionTimer sessionTimer;
        public final AgentInfoSegment observedValue;
        public final EventSegment event;

        public Entry(SessionTimer sessionTimer, AgentInfoSegment observedValue, EventSegment event) {
            this.sessionTimer = sessionTimer;
            this.observedValue = observedValue;
            this.event = event;
        }
    }
}
