/*
 * Collects the data of one network request from the NetworkEvent callbacks fired for it and turns
 * them into one event record when the request ends. The hooks call handleEvent once per event. In
 * automatic mode it copies the host, headers, timestamps, response details and values from the
 * Set-Cookie header. When manualTracking is set, it records the socket's remote address and one
 * timing entry per write, read or readLine call. Each event's finalState moves startTime, endTime
 * and finalized along. finish then builds a WebRequestSegment or a SocketInfoBean, passes it to
 * AgentCore.addEventRecord, and saves or discards the session action.
 */
package com.pelrovo.agent.android.ruem.callback;

import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.ActionImpl;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.EventSegment;
import com.pelrovo.agent.android.ruem.agent.ExceptionInfoBean;
import com.pelrovo.agent.android.ruem.agent.RequestTag;
import com.pelrovo.agent.android.ruem.agent.SocketInfoBean;
import com.pelrovo.agent.android.ruem.agent.TransferInfoBean;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.WebRequestSegment;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.callback.CallbackConstants.HookedMethod;
import com.pelrovo.agent.android.ruem.util.AgentUtils;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks a single network request and the data collected from its events.
 */
final class RequestTracker {

    private static final String LOG_TAG = "pelroVo_Agent-"
            + RequestTracker.class.getSimpleName();

    /**
     * Action that owns this request; updateTag may close, discard and clear it, and finish either
     * indexes the tag into it or names it and closes it.
     */
    ActionImpl session;
    RequestTag tag;
    /**
     * Set to "WebRequest(host)" by handleEvent when the first host arrives while the session is
     * not a valid parent; finish uses it as the session name when requestInfo is null.
     */
    String requestTag;
    NetworkEvent currentRequest;
    /**
     * Host name from the first event that supplies one; once it is non-null, later events change
     * neither it nor secure.
     */
    private String server;
    /**
     * SessionTimer time of the first PRE_EXEC; it is set only while it is still zero or below, so
     * later PRE_EXEC events keep the first value.
     */
    long startTime;
    private long endTime;
    /**
     * Raw timestamps copied from event fields in automatic mode; createWebRequestSegment subtracts
     * them in pairs, dnsStart to connectTime, connectStart to connectEnd, sslStart to sslEnd,
     * sendStart to sendEnd and receiveStart to receiveEnd, and zero means not yet seen.
     */
    public long dnsStart;
    public long connectTime;
    public long connectStart;
    public long connectEnd;
    public long sslStart;
    public long sslEnd;
    public long sendStart;
    public long sendEnd;
    public long receiveStart;
    public long receiveEnd;
    /**
     * Parsed from the Set-Cookie value; boxed so that null means absent, in which case the segment
     * keeps its own time.
     */
    private Float applicationTime;
    private int errorCode;
    /**
     * Event duration, with -1 in the event meaning none; it becomes firstByteTime and the base of
     * netDelay in the web segment.
     */
    private long requestTime;

    /**
     * Kept only while CallbackCore.verboseLogging is on, so toString can show the last record
     * built.
     */
    private EventSegment lastEvent;
    boolean finalized;
    private boolean secure;
    private JSONObject responseHeaders;
    private JSONObject requestHeaders;
    private String requestId;
    private String responseInfo;
    /** The request's POST parameters or its full URL, where the settings ask for them. */
    String requestInfo;

    /**
     * The five fields from here to agentPlatform are filled by parseSetCookie and copied into the
     * web segment only when non-empty.
     */
    String ttGuid;
    private String applicationId;
    private String licenseKey;
    private String transactionName;
    private String agentPlatform;

    /**
     * Connect and DNS timing beans exist from construction; a connect PRE_EXEC in manual mode
     * fills them from the static SocketInfoBean times.
     */
    private TransferInfoBean connectTimings = new TransferInfoBean();
    private TransferInfoBean dnsTimings = new TransferInfoBean();
    private String remoteIp;
    private String domain;
    private String localPort;
    private boolean manualTracking;
    /**
     * In manual mode each write or read PRE_EXEC appends one bean with a start time, and the
     * matching POST_EXEC event completes the last bean in the list.
     */
    public List<TransferInfoBean> readTimings = new ArrayList<>();
    public List<TransferInfoBean> writeTimings = new ArrayList<>();
    private List<ExceptionInfoBean> errors = new ArrayList<>();
    /**
     * Static, so it is shared by every tracker: it holds the wall-clock start of the latest read
     * or readLine PRE_EXEC and becomes the start time of the read entry completed next; it stays 0
     * until a read has started.
     */
    public static long lastReadStartTime = 0;
    /**
     * Received-byte count used for readLine entries in the error path, where the other paths use
     * event.sentBytes.
     */
    long bytesRead;

    private static String buildAuthority(HttpRequest request, HttpHost host) {
        if (host != null) {
            return host.toString();
        }

        if (!(request instanceof HttpUriRequest)) {
            return null;
        }

        HttpUriRequest httpUriRequest = (HttpUriRequest) request;
        final URI uri = httpUriRequest.getURI();
        if (uri == null || uri.getAuthority() == null) {
            return null;
        }

        String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
        return scheme + "://" + uri.getAuthority();
    }

    /**
     * Returns the path with its query and fragment, or null when none can be derived.
     * HttpUriRequest is tested first, so the request-line branch only handles requests that are
     * entity-enclosing but not HttpUriRequest.
     */
    private static String buildPath(HttpRequest request) {
        if (request instanceof HttpUriRequest) {
            final HttpUriRequest uriRequest = (HttpUriRequest) request;
            final URI uri = uriRequest.getURI();
            if (uri == null) {
                return null;
            } else if (uri.getPath() == null) {
                // No path at all becomes "/" only when there is an authority to hang it on.
                return uri.getAuthority() == null ? null : "/";
            } else if (!uri.getPath().startsWith("/")) {
                // An empty path, as in a URI with nothing after the host, becomes "/"; a non-empty
                // relative path gives null.
                return uri.getPath().length() == 0 ? "/" : null;
            } else {
                String path = uri.getPath();

                // The query and the fragment are put back after the path with their "?" and "#"
                // separators.
                if (uri.getQuery() != null) {
                    path += "?" + uri.getQuery();
                }

                if (uri.getFragment() != null) {
                    path += "#" + uri.getFragment();
                }

                return path;
            }
        } else if (request instanceof HttpEntityEnclosingRequest) {
            // This is for handling the case of "POST http://domain:80/foo.html"

            final RequestLine requestLine = request.getRequestLine();
            if (requestLine == null) {
                return null;
            }

            String uri = requestLine.getUri();
            if (uri == null) {
                return null;
            }

            if (uri.startsWith("/")) {
                return uri;
            }

            int schemeIndex = uri.indexOf("://");
            if (schemeIndex < 0) {
                return null;
            }

            int pathIndex = uri.indexOf("/", schemeIndex + 3);
            if (pathIndex < 0) {
                return null;
            }

            return uri.substring(pathIndex);
        }

        return null;
    }

    /**
     * Combines authority and path into a host name and a trimmed description; a missing part or an
     * unparsable combination switches the description to the space-separated fallback form.
     */
    static WebRequest createWebRequest(HttpRequest request, HttpHost host) {
        String authority = buildAuthority(request, host);
        String path = buildPath(request);

        // er records that the pair cannot form a usable URI and selects the fallback description.
        boolean er = (authority == null) || (path == null);

        if (!er) {
            try {
                // The URI is built only to test that it parses; the object itself is dropped.
                new URI(authority + path);
            } catch (URISyntaxException ex) {
                er = true;
            }
        }

        WebRequest req = new WebRequest();

        if (authority == null) {
            req.host = "-";
        } else {
            int start = 0;
            int ampersand = authority.indexOf("@");

            if (ampersand >= 0) {
                start = ampersand + 1;
            } else {
                int schemeSeparator = authority.indexOf("://");

                if (schemeSeparator >= 0) {
                    start = schemeSeparator + 3;
                }
            }

            int end = authority.indexOf(":", start);

            req.host = authority.substring(start, end < 0 ? authority.length() : end);
        }

        if (!er) {
            req.desc = Utility.trimWebRequest(authority + path);
        } else {
            authority = authority == null ? "-" : authority;
            path = path == null ? "-" : path;
            req.desc = Utility.trimWebRequest(authority + " " + path);
        }

        return req;
    }

    /**
     * Result holder of createWebRequest: the host name and the trimmed description.
     */
    static class WebRequest {
        String host;
        String desc;
    }

    /**
     * Label used as requestTag, such as "WebRequest(h)" for host "h".
     */
    static String describe(String host) {
        return "WebRequest(" + host + ")";
    }

    /**
     * Process events for this request.
     *
     * @param event NetworkEvent instance that includes state and data for the request
     */
    void handleEvent(NetworkEvent event) {
        // In automatic mode each event overwrites a stored value only when its own field is
        // non-null or non-zero, so values from earlier events stay when a later event lacks them.
        if (!manualTracking) {
            // Runs while no host is known, so secure takes isPost() from each event up to and
            // including the first one that carries a host name.
            if (server == null) {
                server = event.getHostName();
                this.secure = event.isPost();
                if (server != null && (null != this.session && !this.session.isValidParent())) {
                    this.requestTag = describe(this.server);
                }
            }

            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, event.getRequestMethod() + "/" + event.startState + "/" + event.finalState);
            }

            // Headers carried by the event are kept only while the matching AgentCore switch is
            // on; on the first PRE_EXEC the switch below may replace them with headers read from
            // the request object.
            if (event.requestJson != null) {
                if (AgentCore.httpHeaderEnabled.get()) {
                    requestHeaders = event.requestJson;
                }
            }

            // Each timestamp slot takes the event field named on its line, and only a non-zero
            // value replaces what an earlier event stored.
            if (event.startTimeMs != 0) {
                this.dnsStart = event.startTimeMs;
            }

            if (event.hostAddress != 0) {
                this.connectTime = event.hostAddress;
            }

            if (event.startTime != 0) {
                this.connectStart = event.startTime;
            }
            if (event.endTime != 0) {
                this.connectEnd = event.endTime;
            }
            if (event.bytesSent != 0) {
                this.sslStart = event.bytesSent;
            }
            if (event.bytesReceived != 0) {
                this.sslEnd = event.bytesReceived;
            }
            if (event.latency != 0) {
                this.sendStart = event.latency;
            }
            if (event.dnsTime != 0) {
                this.sendEnd = event.dnsTime;
            }
            if (event.connectTime != 0) {
                this.receiveStart = event.connectTime;
            }
            if (event.responseTime != 0) {
                this.receiveEnd = event.responseTime;
            }
            if (event.responseJson != null) {
                if (AgentCore.httpResponseHeaderEnabled.get()) {
                    responseHeaders = event.responseJson;
                }
            }

            // -1 means the event carries no duration, so an earlier value stays.
            if (event.duration != -1) {
                this.requestTime = event.duration;
            }

            String responseMessage = event.reason;

            // Response content is stored only while httpErrorResponseEnabled is on.
            if (event.responseContent != null) {
                if (AgentCore.httpErrorResponseEnabled.get()) {
                    responseInfo = event.responseContent;
                }
            }

            if (event.errorCode != 0) {
                this.errorCode = event.errorCode;
            }

            // Runs on every automatic-mode event; it returns at once when the response headers are
            // null.
            parseSetCookie(event.responseJson);

        } else {
            // Only socket events carry an address; Socket.getInetAddress is null while the socket
            // is unconnected, and then nothing is stored.
            if (event instanceof SocketRequest) {
                Socket socket = ((SocketRequest) event).socket;
                InetAddress address = socket.getInetAddress();
                if (null != address) {
                    remoteIp = address.getHostAddress();
                    domain = address.getHostName();
                    // Stores Socket.getPort, the port the socket is connected to, as a string.
                    localPort = socket.getPort() + "";
                }
            }
        }
        // finalState tells where the hooked call stands: before it runs, after success, after an
        // exception, or at finalization.
        switch (event.finalState) {
            case PRE_EXEC:
                if (manualTracking) {

                    // The first PRE_EXEC fixes the start on the session clock; the per-call
                    // entries below use System.currentTimeMillis instead.
                    if (this.startTime <= 0L) {
                        this.startTime = SessionTimer.getInstance().currentTime();
                    }

                    // 根据网络请求事件特征进行归类处理
                    if (event.startState.equals(HookedMethod.write)) {
                        // A write entry gets only its start here; the POST_EXEC event for the same
                        // call adds the end time and the bytes sent.
                        TransferInfoBean timing = new TransferInfoBean();
                        timing.setStartTime(System.currentTimeMillis());

                        this.writeTimings.add(timing);
                    } else if (event.startState.equals(HookedMethod.read) || event.startState.equals(HookedMethod.readLine)) {
                        TransferInfoBean timing = new TransferInfoBean();
                        // read and readLine also update the shared lastReadStartTime, which the
                        // completing event uses as the entry's start.
                        lastReadStartTime = System.currentTimeMillis();
                        timing.setStartTime(System.currentTimeMillis());
                        this.readTimings.add(timing);
                    } else if (event.startState.equals(HookedMethod.connect) && SocketInfoBean.enabled) {
                        SocketInfoBean.enabled = false;

                        // When sentTime is still unset, the current time is used. For example,
                        // sentTime 1000, firstTime 200 and lastTime 50 give a connect start of 800
                        // with an end of 1001, and a DNS start of 950 with an end of 1000.
                        if (SocketInfoBean.sentTime <= 0) {
                            SocketInfoBean.sentTime = System.currentTimeMillis();
                        }

                        if (null != connectTimings) {
                            connectTimings.setStartTime(SocketInfoBean.sentTime - SocketInfoBean.firstTime);
                            connectTimings.setEndTime(SocketInfoBean.sentTime + 1);
                        }

                        if (null != dnsTimings) {
                            dnsTimings.setStartTime(SocketInfoBean.sentTime - SocketInfoBean.lastTime);
                            dnsTimings.setEndTime(SocketInfoBean.sentTime);
                        }
                    }
                    // Manual PRE_EXEC stops here, skipping the header collection of the automatic
                    // path.
                    return;
                } else {
                    // Runs only on the first automatic PRE_EXEC: it fixes the start time, creates
                    // a random request id and reads request headers from the client-specific
                    // request object; these assignments come after the copy from event.requestJson
                    // and replace it.
                    if (this.startTime <= 0L) {
                        this.startTime = SessionTimer.getInstance().currentTime();
                        this.requestId = UUID.randomUUID().toString();
                        // 采集request header
                        if (event instanceof HttpTransactionCallback) {
                            HttpTransactionCallback hc = (HttpTransactionCallback) event;
                            requestHeaders = AgentUtils.requestHeadersToJson(hc.getRequest());
                        }

                        // okhttp2 start event collect request header
                        if (event instanceof Okhttp2Request) {
                            requestHeaders = OkHttp2Interceptor.collectHttpRequestHeader(event);
                        }

                        // okhttp3 start even cellect request header
                        if (event instanceof Okhttp3Request) {
                            requestHeaders = OkCallback.collectHttpRequestHeader(event);
                        }

                        if (event instanceof HttpUrlConnectionRequest) {
                            // HttpURLConnection POST headers are read only from the
                            // getOutputStream event. Because this block runs only on the first
                            // PRE_EXEC, a POST whose first PRE_EXEC comes from another hooked
                            // method gets no connection headers here.
                            if (event.isPost()) {
                                // POST: collect only at getOutputStream
                                if (event.startState.equals(HookedMethod.getOutputStream)) {
                                    requestHeaders = AgentUtils.connectionPropertiesToJson(((HttpUrlConnectionRequest) event).connection);
                                }
                            } else {
                                requestHeaders = AgentUtils.connectionPropertiesToJson(((HttpUrlConnectionRequest) event).connection);
                            }
                        }
                    }
                }
                break;
            case POST_EXEC_OK:

                // A completed write updates the newest write entry; if no PRE_EXEC created one, a
                // new entry is added with an end time and byte count but no start.
                if (manualTracking) {

                    // 根据网络请求事件特征进行归类处理
                    if (event.startState.equals(HookedMethod.write)) {

                        if (this.writeTimings.size() > 0) {

                            TransferInfoBean transferInfoBean = this.writeTimings.get(this.writeTimings.size() - 1);
                            transferInfoBean.setEndTime(System.currentTimeMillis());
                            transferInfoBean.setBytesSent(event.sentBytes);

                            this.writeTimings.set(this.writeTimings.size() - 1, transferInfoBean);
                        } else {
                            TransferInfoBean timing = new TransferInfoBean();
                            timing.setBytesSent(event.sentBytes);
                            timing.setEndTime(System.currentTimeMillis());

                            this.writeTimings.add(timing);
                        }

                    } else if (event.startState.equals(HookedMethod.read)) {

                        if (this.readTimings.size() > 0) {

                            TransferInfoBean transferInfoBean = this.readTimings.get(this.readTimings.size() - 1);
                            // The read entry's start is replaced by the shared lastReadStartTime,
                            // and its received bytes come from event.sentBytes.
                            transferInfoBean.setStartTime(lastReadStartTime);
                            transferInfoBean.setEndTime(System.currentTimeMillis());
                            transferInfoBean.setBytesReceived(event.sentBytes);

                            // An entry with bytes but no start time (lastReadStartTime still 0) is
                            // dropped. An entry that received 0 bytes stays in the list with the
                            // updated times.
                            if (transferInfoBean.getBytesReceived() > 0) {
                                if (this.readTimings.get(this.readTimings.size() - 1).getStartTime() <= 0) {
                                    this.readTimings.remove(this.readTimings.size() - 1);
                                } else
                                    this.readTimings.set(this.readTimings.size() - 1, transferInfoBean);
                            }
                        } else {
                            // With no pending entry, a new one is added only when both its start
                            // time and its byte count are positive; for example, 512 bytes with
                            // lastReadStartTime 0 adds nothing.
                            TransferInfoBean timing = new TransferInfoBean();
                            timing.setStartTime(lastReadStartTime);
                            timing.setBytesReceived(event.sentBytes);
                            timing.setEndTime(System.currentTimeMillis());
                            if (timing.getStartTime() > 0 && timing.getBytesReceived() > 0)
                                this.readTimings.add(timing);
                        }

                    } else if (event.startState.equals(HookedMethod.readLine)) {
                        if (this.readTimings.size() > 0) {

                            TransferInfoBean transferInfoBean = this.readTimings.get(this.readTimings.size() - 1);
                            transferInfoBean.setStartTime(lastReadStartTime);
                            transferInfoBean.setEndTime(System.currentTimeMillis());
                            transferInfoBean.setBytesReceived(event.sentBytes);

                            if (transferInfoBean.getBytesReceived() > 0) {
                                if (this.readTimings.get(this.readTimings.size() - 1).getStartTime() <= 0) {
                                    // 空数据，直接丢弃
                                    this.readTimings.remove(this.readTimings.size() - 1);
                                } else
                                    this.readTimings.set(this.readTimings.size() - 1, transferInfoBean);
                            }

                        } else {
                            TransferInfoBean timing = new TransferInfoBean();
                            timing.setStartTime(lastReadStartTime);
                            timing.setBytesReceived(event.sentBytes);
                            timing.setEndTime(System.currentTimeMillis());
                            if (timing.getStartTime() > 0 && timing.getBytesReceived() > 0)
                                this.readTimings.add(timing);
                        }
                    }
                    // Each manual completion moves endTime, so it ends up at the last I/O call
                    // that finished.
                    this.endTime = SessionTimer.getInstance().currentTime();
                    return;
                }

                // A successful getOutputStream only records an end time and leaves finalized
                // alone, because the body has yet to be written; other calls take finalized from
                // event.completed and keep the first end time.
                if (event.startState == HookedMethod.getOutputStream) {
                    this.endTime = SessionTimer.getInstance().currentTime();
                } else {
                    this.finalized = event.completed;

                    if (this.endTime <= 0L) {
                        this.endTime = SessionTimer.getInstance().currentTime();
                    }
                }
                break;
            case POST_EXEC_ERR:
                if (manualTracking) {

                    // Each manual failure adds one exception record, whose name comes from
                    // event.connectionType, before the same timing update as on success.
                    ExceptionInfoBean errorBean = new ExceptionInfoBean();
                    errorBean.setExceptionName(event.connectionType);
                    errorBean.setStackTrace(event.stackTrace);
                    errorBean.setType(event.type);
                    this.errors.add(errorBean);
                    // 根据网络请求事件特征进行归类处理
                    if (event.startState.equals(HookedMethod.write)) {
                        if (this.writeTimings.size() > 0) {

                            TransferInfoBean transferInfoBean = this.writeTimings.get(this.writeTimings.size() - 1);
                            transferInfoBean.setEndTime(System.currentTimeMillis());
                            transferInfoBean.setBytesSent(event.sentBytes);

                            this.writeTimings.set(this.writeTimings.size() - 1, transferInfoBean);
                        } else {
                            TransferInfoBean timing = new TransferInfoBean();
                            timing.setBytesSent(event.sentBytes);
                            timing.setEndTime(System.currentTimeMillis());

                            this.writeTimings.add(timing);
                        }

                    } else if (event.startState.equals(HookedMethod.read)) {
                        if (this.readTimings.size() > 0) {

                            TransferInfoBean transferInfoBean = this.readTimings.get(this.readTimings.size() - 1);
                            transferInfoBean.setStartTime(lastReadStartTime);
                            transferInfoBean.setEndTime(System.currentTimeMillis());
                            transferInfoBean.setBytesReceived(event.sentBytes);

                            if (transferInfoBean.getBytesReceived() > 0) {
                                if (this.readTimings.get(this.readTimings.size() - 1).getStartTime() <= 0) {
                                    // 空数据，直接丢弃
                                    this.readTimings.remove(this.readTimings.size() - 1);
                                } else
                                    this.readTimings.set(this.readTimings.size() - 1, transferInfoBean);
                            }

                        } else {

                            TransferInfoBean timing = new TransferInfoBean();
                            timing.setStartTime(lastReadStartTime);
                            timing.setBytesReceived(event.sentBytes);
                            timing.setEndTime(System.currentTimeMillis());
                            if (timing.getStartTime() > 0 && timing.getBytesReceived() > 0)
                                this.readTimings.add(timing);

                        }
                    } else if (event.startState.equals(HookedMethod.readLine)) {
                        if (this.readTimings.size() > 0) {

                            TransferInfoBean transferInfoBean = this.readTimings.get(this.readTimings.size() - 1);
                            transferInfoBean.setStartTime(lastReadStartTime);
                            transferInfoBean.setEndTime(System.currentTimeMillis());
                            // For readLine the failure path records bytesRead rather than
                            // event.sentBytes.
                            transferInfoBean.setBytesReceived(bytesRead);

                            if (transferInfoBean.getBytesReceived() > 0) {
                                if (this.readTimings.get(this.readTimings.size() - 1).getStartTime() <= 0) {
                                    // 空数据，直接丢弃
                                    this.readTimings.remove(this.readTimings.size() - 1);
                                } else
                                    this.readTimings.set(this.readTimings.size() - 1, transferInfoBean);
                            }

                        } else {
                            TransferInfoBean timing = new TransferInfoBean();
                            timing.setStartTime(lastReadStartTime);
                            timing.setBytesReceived(bytesRead);
                            timing.setEndTime(System.currentTimeMillis());
                            if (timing.getStartTime() > 0 && timing.getBytesReceived() > 0)
                                this.readTimings.add(timing);
                        }
                    } else if (event.startState.equals(HookedMethod.dns)) {
                        // A failed DNS step closes the DNS timing entry at the current time.
                        this.dnsTimings.setEndTime(System.currentTimeMillis());
                    }

                    this.endTime = SessionTimer.getInstance().currentTime();
                    return;
                }
                // A getOutputStream failure after an end time was set clears endTime, so a later
                // event records a new one; any other failure finalizes the request and stamps the
                // end.
                if ((event.startState == HookedMethod.getOutputStream) && (this.endTime > 0L)) {
                    this.endTime = 0L;
                } else {
                    this.finalized = true;
                    this.endTime = SessionTimer.getInstance().currentTime();
                }

                // With finalized already true, even the cleared end time above is set again to
                // now.
                if (this.finalized) {
                    this.endTime = SessionTimer.getInstance().currentTime();
                }
                break;
            case POST_EXEC_FINALIZE:
                // Finalization marks both the event and the tracker done; it sets endTime only if
                // none was set, and in manual mode it moves an existing endTime to now.
                event.completed = true;
                this.finalized = true;

                if (this.endTime <= 0L) {
                    this.endTime = SessionTimer.getInstance().currentTime();
                    return;
                }

                if (manualTracking)
                    this.endTime = SessionTimer.getInstance().currentTime();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the PELROVO_AI values from the Set-Cookie response header.
     */
    private void parseSetCookie(JSONObject condition) {

        // The whole parse is skipped once AgentCore.started is true.
        if (AgentCore.started.get()) return;

        if (null == condition)
            return;

        // optString gives an empty string for a missing key, so a missing header ends here through
        // the isEmpty test.
        String setCookie = condition.optString("Set-Cookie");


        if (TextUtils.isEmpty(setCookie)) {
            Utility.zlogD(LOG_TAG, "response header doesn't contain set-cookie field");
            return;
        }

        if (!setCookie.contains("PELROVO_AI")) {
            Utility.zlogD(LOG_TAG, "response header doesn't contain PELROVO_AI field");
            return;
        }

        // The header value is split into groups on "&&", then into cookies on ";", and only the
        // parts that contain PELROVO_AI are read.
        String[] mixCookies = setCookie.split("&&");

        if (mixCookies == null) return;

        for (String mix : mixCookies) {
            if (!mix.contains("PELROVO_AI")) {
                continue;
            }

            String[] cookies = mix.split(";");

            if (cookies == null) {
                continue;
            }

            for (String cookie : cookies) {

                if (!cookie.contains("PELROVO_AI")) continue;

                // Drops the first 11 characters, which is the length of "PELROVO_AI=". The segment
                // must therefore begin with the name itself: "PELROVO_AI=x||y" leaves "x||y".
                String value = cookie.substring(11, cookie.length());

                if (TextUtils.isEmpty(value))
                    continue;

                // The cookie value holds "key:value" items separated by "||". For example,
                // "ttGuid:g1||applicationID:7||licenseKey:k\"" sets ttGuid to "g1", applicationId
                // to "7" and licenseKey to "k".
                String[] items = value.split("\\|\\|");
                if (items == null) continue;
                // Each key is found with contains, and its value is the text between the first and
                // second ":" of the item, so "a:b:c" yields "b".
                for (String item : items) {
                    if (item.contains("ttGuid"))
                        ttGuid = item.split(":")[1];
                    if (item.contains("applicationID"))
                        applicationId = item.split(":")[1];
                    if (item.contains("licenseKey")) {

                        String temp = item.split(":")[1];
                        // One trailing double quote is removed from the license key.
                        if (!TextUtils.isEmpty(temp) && temp.endsWith("\""))
                            licenseKey = temp.substring(0, temp.length() - 1);
                        else licenseKey = temp;
                    }
                    if (item.contains("transactionName"))
                        transactionName = item.split(":")[1];

                    if (item.contains("applicationTime")) {

                        // A value that is not a number is logged, and applicationTime keeps its
                        // earlier value.
                        try {
                            applicationTime = Float.parseFloat(item.split(":")[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Utility.zlogE(LOG_TAG, "time float parse failed");
                        }
                    }
                    // Set for every item read, so any PRE_EXEC response carrying a PRE_EXEC-marked
                    // cookie value gives the segment the language "java".
                    agentPlatform = "java";
                }
            }
        }

    }

    /**
     * Update the HTTP Tag for the request.
     *
     * @param trans Tag describing the HTTP transaction
     */
    void updateTag(RequestTag trans) {
        // A null on either side replaces the tag directly; matching tags keep the current one.
        if (this.tag == null || trans == null) {
            this.tag = trans;
        } else if (!this.tag.matches(trans)) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, String.format("AutoTag %s != ManualTag %s", this.tag.toString(), trans.toString()));
            }
            // On a mismatch the old tag's child is removed from the session. If the session is not
            // a valid parent and the parent ids differ, the session is also detached from its
            // parent by name, discarded and cleared, so finish later skips all session work.
            if (null != session) {
                session.removeChild(tag.toString());

                if (!session.isValidParent()) {
                    if (!tag.getParentTagId().equals(trans.getParentTagId())) {
                        final ActionImpl parent = session.getParent();
                        if (null != parent) {
                            parent.removeChild(session.getName());
                        }
                        session.closeAndDiscard();
                        session = null;
                    }
                }
            }
            this.tag = trans;
        }
    }

    /**
     * Creates a WebRequestSegment instance.
     *
     * @param event Event of the finished request
     * @param url   Description of the request
     * @return WebRequestSegment describing the HTTP request
     */
    private WebRequestSegment createWebRequestSegment(NetworkEvent event, String url) {

        // Without a tag the segment gets an empty parent id and sequence number 0.
        String parentTagId = "";
        int count = 0;

        if (null != this.tag) {
            parentTagId = this.tag.getParentTagId();
            count = this.tag.getSeqNum();
        }

        // The filtered description goes into the constructor, while seg.url and requestParams
        // below come from the event's full URL.
        final WebRequestSegment seg = new WebRequestSegment(parentTagId,
                count, startTime, endTime, server, event.statusCode, event.reason, url, event.sentBytes, event.receivedBytes);

        seg.httpMethod = event.getRequestMethod();
        seg.firstByteTime = this.requestTime;
        seg.requestHeaders = this.requestHeaders;
        seg.responseHeaders = this.responseHeaders;
        seg.requestId = this.requestId;
        seg.response = this.responseInfo;
        seg.errorCode = this.errorCode;
        seg.url = event.getUrl().toString();
        // The URL's query pairs become a JSON object; a URL with no "?" gives an empty object.
        seg.requestParams = RequestTracker.toJsonObject(RequestTracker.parseQuery(event.getUrl().toString()));

        // Kept only for toString output while verbose logging is on.
        if (CallbackCore.verboseLogging) {
            lastEvent = seg;
        }

        if (null != this.applicationTime) {
            seg.time = this.applicationTime;
        }

        // Each duration is set only when both timestamps are non-zero and in order; for example,
        // receiveStart 100 and receiveEnd 350 give a responseTime of 250, and otherwise the
        // segment keeps its default.
        if (dnsStart != 0 && connectTime != 0 && dnsStart <= connectTime) {
            seg.dnsTime = connectTime - dnsStart;
        }
        if (connectStart != 0 && connectEnd != 0 && connectStart <= connectEnd) {
            seg.sslTime = connectEnd - connectStart;
        }
        if (sslStart != 0 && sslEnd != 0 && sslStart <= sslEnd) {
            seg.tcpTime = sslEnd - sslStart;
        }
        if (sendStart != 0 && sendEnd != 0 && sendStart <= sendEnd) {
            seg.requestTime = sendEnd - sendStart;
        }
        if (receiveStart != 0 && receiveEnd != 0 && receiveStart <= receiveEnd) {
            seg.responseTime = receiveEnd - receiveStart;
        }
        // When no receive end was seen, the response time runs from receiveStart up to the current
        // session time.
        if (seg.responseTime == 0 && receiveStart != 0) {
            seg.responseTime = SessionTimer.getInstance().currentTime() - receiveStart;
        }
        // netDelay is the current session time minus the stored event duration.
        if (this.requestTime != 0) {
            seg.netDelay = SessionTimer.getInstance().currentTime() - this.requestTime;
        }


        // Values from the response cookie replace the segment's values only when they are
        // non-empty.
        if (!TextUtils.isEmpty(ttGuid)) {
            seg.guid = ttGuid;
        }
        if (!TextUtils.isEmpty(transactionName)) {
            seg.transactionName = transactionName;
        }
        if (!TextUtils.isEmpty(applicationId)) {
            seg.applicationId = applicationId;
        }
        if (!TextUtils.isEmpty(licenseKey)) {
            seg.browserKey = licenseKey;
        }
        if (!TextUtils.isEmpty(agentPlatform)) {
            seg.language = agentPlatform;
        }

        return seg;
    }

    private SocketInfoBean createSocketSegment(SocketRequest event, String url) {

        String parentTagId = "";
        int count = 0;

        if (null != this.tag) {
            parentTagId = this.tag.getParentTagId();
            count = this.tag.getSeqNum();
        }

        // The socket record carries the same tag ids and start and end times as a web segment,
        // plus the address and the per-call timing lists.
        final SocketInfoBean seg = new SocketInfoBean(server, parentTagId, count, startTime, endTime);

        if (CallbackCore.verboseLogging) {
            lastEvent = seg;
        }

        if (!TextUtils.isEmpty(remoteIp)) {
            seg.setIp(remoteIp);
        }
        if (!TextUtils.isEmpty(domain)) {
            seg.setDomain(domain);
        }
        if (!TextUtils.isEmpty(localPort)) {
            seg.setPort(localPort);
        }

        // The timing lists and the error list are handed to the segment as this tracker holds
        // them.
        if (connectTimings != null)
            seg.setConnectTiming(connectTimings);
        if (dnsTimings != null)
            seg.setDnsTiming(dnsTimings);
        if (readTimings != null)
            seg.setReadTimings(readTimings);
        if (writeTimings != null)
            seg.setWriteTimings(writeTimings);

        if (errors != null)
            seg.setExceptions(errors);

        return seg;
    }

    /**
     * Finalize tracking of the request and record its segment.
     *
     * @param event NetworkEvent of the finished request
     */

    void finish(NetworkEvent event) {
        if (AgentConfig.DEBUG) {
            String serverTag = "none!";

            if (null != this.tag) {
                serverTag = this.tag.toString();
            }
            Utility.zlogD(LOG_TAG, String.format(Locale.getDefault(),
                    "WRE: sT=%d eT=%d server=%s tag=%s", startTime, endTime, server, serverTag));
            Utility.zlogD(LOG_TAG, String.format(Locale.getDefault(),
                    "WRE: desc=%s rc=%d msg=%s", event.getDescription(), event.statusCode, event.reason));
        }

        String desc = null;

        // With URL filters set, the description passes through AgentCore.filterUrl; a null URL or
        // any exception falls back to the raw description, and a null result means no record is
        // added.
        if (AgentCore.hasWebReqFilters()) {
            try {
                URL url = event.getUrl();
                if (url != null) {
                    desc = AgentCore.filterUrl(event.getDescription(), url);
                } else {
                    desc = event.getDescription();
                }
            } catch (Exception e) {
                Utility.zlogE(LOG_TAG, e.toString());
                desc = event.getDescription();
            }
        } else {
            desc = event.getDescription();
        }

        // A socket event yields a socket record and every other event a web segment; both go to
        // AgentCore.addEventRecord.
        if (desc != null) {
            if (event instanceof SocketRequest) {
                AgentCore.addEventRecord(createSocketSegment((SocketRequest) event, desc));
            } else {
                AgentCore.addEventRecord(createWebRequestSegment(event, desc));
            }
        }

        // A valid parent session only indexes the tag's parent id. Otherwise the session indexes
        // its own uuid, is named from requestInfo or requestTag, and is saved; without a
        // description it is discarded and cleared.
        if (null != this.session) {
            if (this.session.isValidParent()) {
                if (null != tag) {
                    this.session.indexOfTag(tag.getParentTagId());
                }
            } else {
                if (null != desc) {
                    session.indexOfTag(session.getUuid());
                    // named after the request's POST parameters or full URL where the settings ask for them
                    String name = null != this.requestInfo ? this.requestInfo : this.requestTag;
                    if (null != name) {
                        this.session.setCustomName(name);
                    }
                    session.closeAndSave();
                } else {
                    session.closeAndDiscard();
                    this.session = null;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Fields are joined with "&&", and absent parts become NA; a new tracker with requestTag
        // "WebRequest(h)" and host "h" gives
        // "WebRequest(h)&&false&&false&&0&&0&&h&&NA&&NA&&NA&&NA".
        StringBuilder sb = new StringBuilder();

        sb.append(requestTag);
        sb.append('&');
        sb.append('&');
        sb.append(String.valueOf(finalized));
        sb.append('&');
        sb.append('&');
        sb.append(String.valueOf(secure));
        sb.append('&');
        sb.append('&');
        sb.append(String.valueOf(startTime));
        sb.append('&');
        sb.append('&');
        sb.append(String.valueOf(endTime));
        sb.append('&');
        sb.append('&');
        sb.append(String.valueOf(server));
        sb.append('&');
        sb.append('&');

        if (null != tag) {
            sb.append(tag.toString());
            sb.append('&');
            sb.append('&');
        } else {
            sb.append("NA&&");
        }

        if (null != session) {
            sb.append(session.toJson().toString());
            sb.append('&');
            sb.append('&');
            sb.append(session.isValidParent());
            sb.append('&');
            sb.append('&');
        } else {
            // Two placeholders stand for the session JSON and its isValidParent flag.
            sb.append("NA&&NA&&");
        }

        if (null != lastEvent) {
            sb.append(lastEvent.toJson().toString());
        } else {
            sb.append("NA");
        }

        return sb.toString();
    }

    /**
     * Copies each map entry into a JSON object; an entry that put rejects is printed and skipped.
     */
    public static JSONObject toJsonObject(Map<String, String> query_pairs) {
        JSONObject jsonObj = new JSONObject();
        for (Object s : query_pairs.keySet()) {
            String key = s.toString();
            try {
                jsonObj.put(key, query_pairs.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }

    /**
     * 获取query的kv
     */
    public static Map<String, String> parseQuery(String url) {
        // An empty map is returned when the URL has no query part.
        Map<String, String> query_pairs = new HashMap<>();
        String query = extractQuery(url);
        String[] pairs = null;
        if (query == null) {
            return query_pairs;
        }
        // Pairs are split on "&" and then on "="; "a=1&b&c=2=3&=x" gives a to "1", b to "", c to
        // "2" and the empty key to "x", and a repeated key keeps its last value.
        pairs = query.split("[&]");
        for (String pair : pairs) {
            String[] param = pair.split("[=]");
            if (param.length > 1) {
                query_pairs.put(param[0], param[1]);
            } else {
                // Empty pairs, as between "&&", are skipped; "b=" loses its trailing empty piece
                // in split and is stored with "".
                if (!"".equals(param[0])) {
                    query_pairs.put(param[0], "");
                }
            }
        }
        return query_pairs;
    }

    private static String extractQuery(String url) {
        // The query is the text between the first and second "?"; a fragment stays attached, so
        // "p?a=1#f" gives "a=1#f" and "p?a=1?b=2" gives "a=1".
        String mUrl = url.trim();
        String query = null;
        String[] temp = mUrl.split("[?]");
        if (mUrl.length() > 1 && temp.length > 1) {
            if (temp[1] != null) {
                query = temp[1];
            }
        }
        return query;
    }
}
