package com.pelrovo.agent.android.ruem.agent;

import java.util.ArrayList;

/**
 * The type View record.
 */
public class ViewRecord {
    /**
     * The Id.
     */
    public long id;
    /**
     * The View.
     */
    public SendDataBean view = null;
    /**
     * The Timestamps.
     */
    public ArrayList<Long> timestamps = new ArrayList<>();

    /**
     * Instantiates a new View record.
     *
     * @param id       the id
     * @param viewData the view data
     */
    public ViewRecord(long id, SendDataBean viewData) {
        // Guarantees view is non-null after construction, so callers need no null check right
        // after creating a record.
        this.id = id;
        view = viewData;
        if (viewData == null) {
            view = new SendDataBean();
        }
    }
}
