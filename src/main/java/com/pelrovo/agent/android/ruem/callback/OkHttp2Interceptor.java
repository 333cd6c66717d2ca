/*
 * Hooks OkHttp 2 calls as an interceptor: each request becomes an Okhttp2Request event that is
 * reported to trackRequest before it runs and again through finishTransaction once a response or
 * IOException arrives. trackRequest finds the RequestTracker kept in TransactionRegistry for that
 * Request instance, creating one only for a PRE_EXEC event, and once the tracker is finalized
 * removes it from the shared map and finishes it. While AgentCore.started is false, the
 * interceptor also adds two X-BlueWare headers to the outgoing request and folds all Set-Cookie
 * response headers into one.
 */
package com.pelrovo.agent.android.ruem.callback;

import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.PelroVoAgent;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.callback.CallbackConstants.HookedMethod;
import com.pelrovo.agent.android.ruem.callback.CallbackConstants.RequestState;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.TransactionGuidFactory;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OkHttp2Interceptor implements Interceptor {
    private static final String LOGTAG = "pelroVo_Agent-" + OkHttp2Interceptor.class.getSimpleName();

    /**
     * Attention: A Request can only execute once, so we need to build a new Request to proceed the chain.
     */

    @Override
    public Response intercept(Chain chain) throws IOException {
        Okhttp2Request okhttp2Request;
        Response response = null;

        Utility.zlogE("handsome", "PelrovoIntercept ok2 intercept : " + !AgentCore.started.get());

        Request request = chain.request();
        // The extra headers go on a rebuilt copy, and that copy, not the caller's original, is
        // what gets sent and used as the tracker key.
        if (!AgentCore.started.get()) {
            Request.Builder builder =
                request.newBuilder()
                    .addHeader("X-BlueWare-ID",
                        TransactionGuidFactory.encodeGuid(AgentUtils.getAgentTag()))
                    .addHeader(
                        "X-BlueWare-Transaction",
                        AgentUtils.buildBlueWareTransaction(request.url().getHost()));
            request = builder.build();
        }

        try {
            // The same event object is reported twice, first in state PRE_EXEC so a tracker can be
            // created, then with the outcome; both reports key on the same request instance.
            okhttp2Request = new Okhttp2Request(request, HookedMethod.execute,
                RequestState.PRE_EXEC, 0);
            trackRequest(okhttp2Request);
            try {
                response = chain.proceed(request);
                response = mergeSetCookieHeaders(response);
                okhttp2Request.completed = true;
                finishTransaction(okhttp2Request, response, response.code(), response.message(),
                    RequestState.POST_EXEC_OK);
            } catch (IOException e) {
                // A failed call is recorded with status 0 and the exception message as the reason
                // before the exception is rethrown to the caller.
                finishTransaction(okhttp2Request, null, 0, e.getMessage(), RequestState.POST_EXEC_ERR);
                throw e;
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Joins every Set-Cookie value with "&&" into a single header: for "a=1" and "b=2" the builder
     * holds "a=1&&b=2&&", and dropping two characters gives "a=1&&b=2".
     */
    private Response mergeSetCookieHeaders(Response response) {
        if (AgentCore.started.get()) {
            return response;
        }
        String allCookies = "";
        List<String> cookies = response.headers("Set-Cookie");
        if (cookies != null) {
            StringBuilder sb = new StringBuilder();
            for (String cookie : cookies) {
                sb.append(cookie);
                sb.append("&&");
            }
            allCookies = sb.toString();
            // An empty header list yields an empty string, so the response is returned as it came
            // instead of getting an empty Set-Cookie header.
            if (TextUtils.isEmpty(allCookies)) { // no cookies to merge
                return response;
            }
            // drop the trailing separator
            allCookies = allCookies.substring(0, allCookies.length() - 2);
            response = response.newBuilder()
                .removeHeader("Set-Cookie")
                .addHeader("Set-Cookie", allCookies)
                .build();
        }
        return response;
    }

    /**
     * The event must be an Okhttp2Request or the cast in the last step throws ClassCastException;
     * received bytes are measured only when a response exists, so error outcomes keep the event's
     * earlier value.
     */
    public static void finishTransaction(NetworkEvent networkEvent, Response response, int statusCode, String reason, RequestState requestState) {
        if (null != networkEvent) {
            if (null != response) {
                networkEvent.receivedBytes = OkHttp2Interceptor.measureResponseSize(networkEvent, response);
            }
            networkEvent.statusCode = statusCode;
            networkEvent.reason = reason;
            networkEvent.finalState = requestState;
            trackRequest((Okhttp2Request) networkEvent);
        }
    }

    public static void trackRequest(Okhttp2Request okhttp2Request) {
        // Nothing is tracked when the event has no request or HTTP collection is turned off in
        // AgentCore.
        if (null == okhttp2Request.request || !AgentCore.isHttpCollectEnabled()) {
            return;
        }

        String state;
        if (AgentConfig.DEBUG) {
            if (null != okhttp2Request.finalState) {
                state = okhttp2Request.finalState.toString();
            } else {
                state = "null";
            }
            Utility.zlogD(LOGTAG, String.format(Locale.getDefault(), "%s of %s of %s to %s (%d)",
                state,
                okhttp2Request.startState,
                okhttp2Request.request.getClass().getName(),
                okhttp2Request.getDescription(),
                okhttp2Request.request.hashCode()));
        }

        // Trackers are keyed by the Request instance; only a PRE_EXEC event may start one, so an
        // outcome for a request with no tracker is dropped.
        RequestTracker tracker = TransactionRegistry.requestTrackers.get(okhttp2Request.request);
        if (tracker == null) {
            if (RequestState.PRE_EXEC == okhttp2Request.finalState) {
                tracker = TransactionRegistry.trackerFactory.createTracker(okhttp2Request.request, okhttp2Request, true);
            } else {
                return;
            }
        }
        tracker.handleEvent(okhttp2Request);

        // A finalized tracker is registered only when it has no ttGuid and the request lacks the
        // agent's request-tag header; it is then removed from the shared map under that map's lock
        // before finish runs.
        if (tracker.finalized) {
            if (tracker.ttGuid == null && okhttp2Request.request.header(PelroVoAgent.getRequestTagHeader()) == null) {
                TransactionRegistry.trackerFactory.registerTracker(okhttp2Request.request, tracker);
            }
            if (CallbackCore.fullWebRequestUrl) {
                URL url = okhttp2Request.getUrl();
                if (null != url) {
                    tracker.requestInfo = url.toString();
                }
            }
            synchronized (TransactionRegistry.requestTrackers) {
                TransactionRegistry.requestTrackers.remove(okhttp2Request.request);
            }
            tracker.finish(okhttp2Request);
        }
    }

    /**
     * Falls back through three sources in order: the body's contentLength, a parsed Content-Length
     * header, then the length of the response-header JSON plus 2, so headers {"a":"b"} (9
     * characters) with no known length give 11. It also stores those headers on the event's
     * requestJson.
     */
    private static long measureResponseSize(NetworkEvent networkEvent, Response response) {
        long receivedBytes = -1;
        if (null == response) {
            return receivedBytes;
        }
        networkEvent.requestJson = collectResponseHeaders(response);
        if (null != response.body()) {
            try {
                receivedBytes = response.body().contentLength();
            } catch (IOException e) {
                Utility.zlogD(LOGTAG, "Failed to read content length: " + e.toString());
            }
        }
        if (receivedBytes < 0) {
            String len = response.header("Content-Length");
            if (null != len && len.length() > 0) {
                try {
                    receivedBytes = Long.parseLong(len);
                } catch (NumberFormatException e) {
                    Utility.zlogD(LOGTAG, "Failed to parse content length: " + e.toString());
                }
            }
        }
        if (receivedBytes < 0) {
            String header = networkEvent.requestJson.toString();
            receivedBytes = header.length() + 2;
        }

        return receivedBytes;
    }

    public static JSONObject collectHttpRequestHeader(NetworkEvent networkevent) {
        Okhttp2Request request = (Okhttp2Request) networkevent;
        JSONObject json = new JSONObject();
        try {
            Headers headers = request.request.headers();
            for (String headerName : headers.names()) {
                if ("X-BlueWare-ID".equals(headerName)) {
                    continue;
                }
                if ("X-BlueWare-Transaction".equals(headerName)) {
                    continue;
                }
                if ("X-BlueWare-Transaction-Orgion".equals(headerName)) {
                    continue;
                }
                json.put(headerName, request.request.header(headerName));
            }
            request.sentBytes = request.getDescription().length() + 2 + json.toString().length();
        } catch (Exception e) {
            Utility.zlogD(LOGTAG, "collect okhttp2 RequestHeader failed...");
        }

        return json;
    }

    private static JSONObject collectResponseHeaders(Response response) {
        JSONObject json = new JSONObject();
        try {
            Headers headers = response.headers();
            // Headers are copied by index, so a repeated name such as Set-Cookie ends up holding
            // only its last value, because JSONObject.put overwrites.
            for (int i = 0, size = headers.size(); i < size; i++) {
                json.put(headers.name(i), headers.value(i));
            }
        } catch (Exception e) {
            Utility.zlogD(LOGTAG, "collect okhttp2 ResponseHeader failed...");
        }

        return json;
    }
}
