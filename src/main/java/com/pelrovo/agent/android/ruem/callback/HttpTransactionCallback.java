package com.pelrovo.agent.android.ruem.callback;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.HttpUriRequest;

class HttpTransactionCallback extends NetworkEvent implements StreamListener {
    /**
     * Log tag
     */
    private final static String LOGTAG = "caa-a"
            + HttpTransactionCallback.class.getSimpleName();

    private HttpConnectionMetrics startMetrics;

    private HttpHost host;

    private HttpRequest request;

    private HttpUriRequest uriRequest;

    private HttpConnectionMetrics metrics;

    private HttpResponse response;

    private long startSentBytes;

    private long startReceivedBytes;

    private RequestTracker.WebRequest requestInfo;

    static {
        new WeakHashMap<HttpRequest, HttpTransactionCallback>();
    }

    /**
     * Maintain a collection of pending requests.
     */
    static Map<HttpRequest, HttpTransactionCallback> pendingRequests = new HashMap<HttpRequest, HttpTransactionCallback>();
    static private ScheduledExecutorService refreshExecutor;


    public HttpRequest getRequest() {
        return request;
    }

    HttpHost getHost() {
        return host;
    }

    @Override
    URL getUrl() {
        URL url = null;
        if (null != uriRequest) {
            try {
                url = uriRequest.getURI().toURL();
            } catch (MalformedURLException e) {
                if (AgentConfig.DEBUG)
                    Utility.zlogD(LOGTAG, e.toString());
            } catch (Exception e) {
                Utility.zlogW(LOGTAG, e.toString());
            }
        }

        return url;
    }

    @Override
    String getDescription() {
        if (desc != null)
            return desc;
        if (requestInfo == null)
            requestInfo = RequestTracker.createWebRequest(request, host);
        desc = requestInfo.desc;
        return desc;
    }

    @Override
    String getHostName() {
        if (requestInfo == null)
            requestInfo = RequestTracker.createWebRequest(request, host);
        return requestInfo.host;
    }

    @Override
    String getRequestMethod() {

        String method = "NA";
        if (null != uriRequest) {
            method = uriRequest.getMethod();
        } else if (request != null) {
            RequestLine requestLine = request.getRequestLine();
            if (requestLine != null) {
                method = requestLine.getMethod();
            }
        }
        return method;
    }

    @Override
    boolean isPost() {
        return "POST".equals(getRequestMethod());
    }

    /**
     * 获取请求的类名称
     */
    @Override
    public String getRequestClassName() {
        return getSimpleClassName(request);
    }


    @Override
    public void onStreamReady(InputStream inputStream) {

        if (this.sentBytes > 0 && this.receivedBytes > 0) {
            // 判断是否已被设置过,如果已经被设置,后面的都无效
            return;
        }
        if (this.metrics != null) {
            captureMetrics(this.metrics);
        }
        //上报http请求失败时,错误原因的获取
        if (statusCode != 0 && statusCode >= 400) {
            try {
                if (response != null && response.getEntity() != null && response.getEntity().getContent() != null) {
                    InputStream content = response.getEntity().getContent();
                    if (content instanceof ResponseStreamWrapper) {
                        responseContent = ((ResponseStreamWrapper) content).readContent();
                    }
                }
            } catch (Exception e) {
                reason = e.getMessage();
            }
        }
        finalState = CallbackConstants.RequestState.POST_EXEC_FINALIZE;
        Callback.updateRequest(this, null);
        pendingRequests.remove(request);
        if (refreshExecutor != null) {
            if (pendingRequests.size() <= 0) {
                refreshExecutor.shutdown();
                refreshExecutor = null;
            }
        }
    }

    @Override
    public void onStreamError(Exception ex, ResponseStreamWrapper responseStream) {
        reason = ex.getMessage();
    }


    private void captureMetrics(final HttpConnectionMetrics metrics) {
        if (this.startMetrics == metrics) {
            this.sentBytes = metrics.getSentBytesCount() - startSentBytes;
            this.receivedBytes = metrics.getReceivedBytesCount() - startReceivedBytes;
        } else {
            this.sentBytes = metrics.getSentBytesCount();
            this.receivedBytes = metrics.getReceivedBytesCount();
        }
    }


    protected HttpTransactionCallback() {
        super(null, null, 0);
    }
}
