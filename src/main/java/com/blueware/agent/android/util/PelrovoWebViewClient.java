/*
 * Bridges Java and page JavaScript for a WebView in both directions. Outgoing calls from
 * callHandler or send become messages that wait in pendingMessages until the first onPageFinished;
 * after that they are escaped into a WebViewJavascriptBridge._handleMessageFromObjC script and
 * posted to the main looper. Incoming traffic starts when the page loads an oneapmexec URL
 * carrying the queue marker, which posts a _fetchQueue script with a FetchQueueCallback.
 * handleIncomingMessages then either completes a stored response callback or routes the request to
 * a named or default handler. The maps, queue and handlers are set up only by the WebView
 * constructor, and only when the harvest webview switch is on.
 */
package com.blueware.agent.android.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.WebViewTracker;
import com.blueware.agent.android.harvest.HarvestManager;
import com.blueware.agent.android.logging.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class PelrovoWebViewClient extends WebViewClient {
    private static final String BRIDGE_PREFIX = "WVJB";
    private static final String BRIDGE_INTERFACE_NAME = "WVJBInterface";
    // Bound to the main looper, so every script posted through it runs on the UI thread in post
    // order, whatever thread sent the message.
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    protected boolean initialized = false;
    // Non-null means the page has not finished loading yet and outgoing messages are queued here;
    // onPageFinished flushes the queue and sets the field to null for good.
    private ArrayList<WVJBMessage> pendingMessages = null;
    // Maps each "objc_cb_N" id to the callback waiting for JavaScript's reply; a concurrent map
    // because ids are added on sending threads and removed while incoming messages are handled.
    private Map<String, WVJBResponseCallback> responseCallbacks = null;
    private Map<String, WVJBHandler> messageHandlers = null;
    // Guarded by this object's monitor in nextUniqueId.
    private long uniqueIdCounter = 0L;
    private JavascriptBridge bridge = new JavascriptBridge(this, null);
    protected PelrovoWebViewClientProxy proxy;
    private WVJBHandler webview_defaultHandler;
    private static final String EXEC_SCHEME = "oneapmexec";
    private static final String QUEUE_MESSAGE_MARKER = "__PELROVO_WEBVIEW_QUEUE_MESSAGE__";
    // Static, so calling enableLogging on any one client turns on logging for every instance.
    private static boolean loggingEnabled;
    protected WebView webView;

    // Only the keys present in the JSON are copied, and missing ones leave the field null; a
    // JSONException stops copying at the failing key but still returns the partly filled message.
    private WVJBMessage parseMessage(JSONObject json) {
        WVJBMessage message = new WVJBMessage(this, null);

        try {
            if(json.has("callbackId")) {
                message.callbackId = json.getString("callbackId");
            }

            if(json.has("data")) {
                message.data = json.get("data");
            }

            if(json.has("handlerName")) {
                message.handlerName = json.getString("handlerName");
            }

            if(json.has("responseId")) {
                message.responseId = json.getString("responseId");
            }

            if(json.has("responseData")) {
                message.responseData = json.get("responseData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    // Registers ten handlers by name; a later registerHandler call with one of these names
    // replaces the earlier one.
    private void registerDefaultHandlers() {
        this.proxy = new PelrovoWebViewClientProxy();
        this.registerHandler("addImageMetric", new ImageMetricHandler(this));
        this.registerHandler("addScriptMetric", new ScriptMetricHandler(this));
        this.registerHandler("addLinkMetric", new LinkMetricHandler(this));
        this.registerHandler("addDomainLookupTime", new DomainLookupHandler(this));
        this.registerHandler("addTotalWebViewSummary", new TotalSummaryHandler(this));
        this.registerHandler("addSingleWebViewSummary", new SingleSummaryHandler(this));
        this.registerHandler("fetchPageContent", new PageContentHandler(this));
        this.registerHandler("JsErrorHandler", new JsErrorHandler(this));
        this.registerHandler("ajaxDataHandler", new AjaxDataHandler(this));
        this.registerHandler("androidNativeLog", new NativeLogHandler(this));
    }

    // Synchronized on the same monitor as the flush in onPageFinished, so no message can be queued
    // after the queue has been drained and discarded.
    private synchronized void enqueueOrSend(WVJBMessage message) {
        if(this.pendingMessages != null) {
            this.pendingMessages.add(message);
        } else {
            this.dispatchToJs(message);
        }

    }

    // Each element is either a reply, which has a responseId, or a request. A reply runs and
    // removes its stored callback, so it fires at most once. A request goes to the handler named
    // by handlerName, or to the default handler when there is no name. A JSONException aborts the
    // rest of the array, but earlier elements have already been handled.
    private void handleIncomingMessages(String messagesJson) {
        try {
            JSONArray messages = new JSONArray(messagesJson);

            for(int index = 0; index < messages.length(); ++index) {
                JSONObject messageJson = messages.getJSONObject(index);
                this.logMessage("RCVD", messageJson);
                WVJBMessage message = this.parseMessage(messageJson);
                if(message.responseId != null) {
                    // A responseId with no stored callback, for example a second reply to the same
                    // id, is ignored.
                    WVJBResponseCallback responseCallback = this.responseCallbacks.remove(message.responseId);
                    if(responseCallback != null) {
                        responseCallback.callback(message.responseData);
                    }
                } else {
                    WVJBHandler handler;
                    BridgeResponseCallback callback = null;
                    // A reply callback is created only when JavaScript supplied a callbackId;
                    // otherwise the handler receives null and cannot answer.
                    if(message.callbackId != null) {
                        String callbackId = message.callbackId;
                        callback = new BridgeResponseCallback(this, callbackId);
                    }

                    if(message.handlerName != null) {
                         handler = this.messageHandlers.get(message.handlerName);
                    } else {
                         handler = this.webview_defaultHandler;
                    }

                    // An unregistered handlerName gives null here, and the message is dropped
                    // without notice.
                    if(handler != null) {
                        handler.request(message.data, callback);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void fetchMessageQueue() {
        this.executeJavascript("WebViewJavascriptBridge._fetchQueue()", new FetchQueueCallback(this));
    }

    private void dispatchToJs(WVJBMessage message) {
        // Escape the JSON so it can be embedded in a single-quoted JavaScript string
        String escaped = messageToJson(message).toString();
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example a"b becomes a\"b.
        escaped = escaped.replaceAll("\\\\", "\\\\\\\\");
        escaped = escaped.replaceAll("\"", "\\\\\"");
        escaped = escaped.replaceAll("\'", "\\\\\'");
        escaped = escaped.replaceAll("\n", "\\\\\n");
        escaped = escaped.replaceAll("\r", "\\\\\r");
        escaped = escaped.replaceAll("\f", "\\\\\f");
        this.logMessage("SEND", escaped);
        // The escaped JSON is wrapped in single quotes, which is why single quotes are escaped
        // above.
        String script = "WebViewJavascriptBridge._handleMessageFromObjC(\'" + escaped + "\');";
        this.executeJavascript(script);
    }

    // Writes only non-null fields, so the output mirrors what parseMessage reads back.
    private JSONObject messageToJson(WVJBMessage message) {
        JSONObject json = new JSONObject();

        try {
            if(message.callbackId != null) {
                json.put("callbackId", message.callbackId);
            }

            if(message.data != null) {
                json.put("data", message.data);
            }

            if(message.handlerName != null) {
                json.put("handlerName", message.handlerName);
            }

            if(message.responseId != null) {
                json.put("responseId", message.responseId);
            }

            if(message.responseData != null) {
                json.put("responseData", message.responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    void logMessage(String tag, Object value) {
        if(loggingEnabled) {
            String text = String.valueOf(value);
            // Long values are cut: an 800-character text logs its first 500 characters followed by
            // " [...]".
            if(text.length() > 500) {
                LogManager.getAgentLog().info(tag + ": " + text.substring(0, 500) + " [...]");
            } else {
                LogManager.getAgentLog().info(tag + ": " + text);
            }
        }

    }

    public void callHandler(String handlerName) {
        this.callHandler(handlerName, (Object)null, (WVJBResponseCallback)null);
    }

    public void callHandler(String handlerName, Object data) {
        this.callHandler(handlerName, data, (WVJBResponseCallback)null);
    }

    // Funnels into sendInternal, where a null or empty name together with null data sends nothing.
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        this.sendInternal(data, callback, handlerName);
    }

    public PelrovoWebViewClient() {
    }

    public PelrovoWebViewClient(WebView webView) {
        // With the switch off, this returns before any field is set, so webView, the maps and the
        // queue stay null.
        if(!HarvestManager.getHarvestConfiguration().isWebview_switch()) {
            return;
        }

        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The JavaScript interface is added only on API 17 and above, the same bound that
        // onPageFinished checks before injecting the script.
        if(android.os.Build.VERSION.SDK_INT>= 17) {
            webView.addJavascriptInterface(this.bridge, "WVJBInterface");
        }

        if(android.os.Build.VERSION.SDK_INT>= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        this.responseCallbacks = new ConcurrentHashMap();
        this.messageHandlers = new HashMap();
        this.pendingMessages = new ArrayList();
        this.webview_defaultHandler = new DefaultHandler(this);
        this.registerDefaultHandlers();
    }

    public void callInitHandler() {
        WebViewTracker.newInstance(WebViewUtils.getWebViewId(this.webView));
        String webViewId = WebViewUtils.getWebViewId(this.webView);
        // The id is spliced into a JSON-looking string, so an id of abc gives {"webviewId":"abc"},
        // and that string is sent as the message data.
        Object data = "{\"webviewId\":\"" + webViewId + "\"}";
        this.callHandler("registerOnepmWebViewIdHandler", data, new WebViewIdResponseCallback(this, webViewId));
    }

    public void enableLogging() {
        loggingEnabled = true;
    }

    public void executeJavascript(String script) {
        this.executeJavascript(script, (JavascriptCallback)null);
    }

    public void executeJavascript(String script, JavascriptCallback callback) {
        // Asynchronous: the script is posted to the main looper and runs later, never inside this
        // call.
        this.mainHandler.post(new JavascriptRunner(this, script, callback));
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // The injection script is posted before the queued messages, and the main looper runs
        // posts in FIFO order, so the bridge code is injected before any flushed message is
        // evaluated.
        if(HarvestManager.getHarvestConfiguration().isWebview_switch() && android.os.Build.VERSION.SDK_INT>= 17) {
            String injectContent = WebViewUtils.getInjectContent("pelrovo_protocol.js", view);
            if(injectContent != null) {
                this.executeJavascript(injectContent);
                // Scheduled 2500 ms after the injection, and only when injection content was
                // found.
                this.mainHandler.postDelayed(new DelayedInitTask(this), 2500L);
            }

            synchronized (this) {
                // Runs on every page finish, but only the first one finds a non-null queue; the
                // flush happens even when no injection content was found.
                if(this.pendingMessages != null) {
                    for(int index = 0; index < this.pendingMessages.size(); ++index) {
                        this.dispatchToJs((WVJBMessage)this.pendingMessages.get(index));
                    }

                    this.pendingMessages = null;
                }
            }
        }

        super.onPageFinished(view, url);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if(handlerName != null && handlerName.length() != 0 && handler != null) {
            this.messageHandlers.put(handlerName, handler);
        }

    }

    public void send(Object data) {
        this.send(data,(WVJBResponseCallback)null);
    }

    public void send(Object data, WVJBResponseCallback callback) {
        this.sendInternal(data, callback, (String)null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!HarvestManager.getHarvestConfiguration().isWebview_switch()) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Every oneapmexec URL is consumed and never loaded, whether or not it carries the marker.
        if(url.startsWith("oneapmexec")) {
            // Because the URL starts with the scheme, a marker that is present can never sit at
            // index 0, so > 0 means "present".
            if(url.indexOf("__PELROVO_WEBVIEW_QUEUE_MESSAGE__") > 0) {
                this.fetchMessageQueue();
            }

            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // Accessors used by the bridge helper classes of this package
    static long nextUniqueId(PelrovoWebViewClient client) {
        // Uses pre-increment, so the first id is 1 and ids only grow within one client.
        synchronized (client) {
            return ++client.uniqueIdCounter;
        }
    }

    static void enqueueMessage(PelrovoWebViewClient client, WVJBMessage message) {
        client.enqueueOrSend(message);
    }

    static void receiveMessages(PelrovoWebViewClient client, String messagesJson) {
        client.handleIncomingMessages(messagesJson);
    }

    static JavascriptBridge getBridge(PelrovoWebViewClient client) {
        return client.bridge;
    }

    // Reads the counter without the monitor that nextUniqueId holds.
    static long getUniqueIdCounter(PelrovoWebViewClient client) {
        return client.uniqueIdCounter;
    }

    private void sendInternal(Object data, WVJBResponseCallback callback, String handlerName) {
        // Sends only if there is data or a non-empty handler name; otherwise the callback is not
        // registered either.
        if(data != null || handlerName != null && handlerName.length() != 0) {
            WVJBMessage message = new WVJBMessage(this, null);
            if(data != null) {
                message.data = data;
            }

            if(callback != null) {
                // The third id drawn from this client gives "objc_cb_3".
                String callbackId = "objc_cb_" + nextUniqueId(this);
                this.responseCallbacks.put(callbackId, callback);
                message.callbackId = callbackId;
            }

            if(handlerName != null) {
                message.handlerName = handlerName;
            }

            this.enqueueOrSend(message);
        }
    }

    // Receives the string result of an evaluated script.
    interface JavascriptCallback {
        void onReceiveValue(String value);
    }

    // Called at most once, with the responseData of JavaScript's reply.
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    // Invoked with the request data and, when JavaScript asked for a reply, a callback for
    // answering it.
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }


}
