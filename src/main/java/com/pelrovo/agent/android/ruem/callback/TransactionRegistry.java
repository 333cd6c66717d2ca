package com.pelrovo.agent.android.ruem.callback;

import com.pelrovo.agent.android.ruem.agent.PelroVoAgent;
import com.pelrovo.agent.android.ruem.agent.RequestTag;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The OkHttp 2 requests in flight with their trackers, and the factory that makes and tags them.
 */
class TransactionRegistry {
    static final Map<Request, RequestTracker> requestTrackers = new HashMap<>();
    static final TrackerFactory trackerFactory = new TrackerFactory();

    static class TrackerFactory {

        /** A tracker for the request, tagged by its request-tag header; kept while in flight. */
        RequestTracker createTracker(Request request, NetworkEvent event, boolean inFlight) {
            RequestTracker tracker = new RequestTracker();
            String tag = request.header(PelroVoAgent.getRequestTagHeader());
            if (tag != null) {
                tracker.updateTag(new RequestTag(tag));
            }
            if (inFlight) {
                synchronized (requestTrackers) {
                    requestTrackers.put(request, tracker);
                }
            }
            return tracker;
        }

        /** Tags a finished request that carried no tag with a tag under the current action. */
        void registerTracker(Request request, RequestTracker tracker) {
            String tag = PelroVoAgent.getRequestTag();
            if (!tag.isEmpty()) {
                tracker.updateTag(new RequestTag(tag));
            }
        }
    }
}
