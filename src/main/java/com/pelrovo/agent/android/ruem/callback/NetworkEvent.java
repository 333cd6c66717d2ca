package com.pelrovo.agent.android.ruem.callback;

import java.net.URL;

import org.json.JSONObject;

abstract class NetworkEvent {
    public long startTime;

    public long endTime;

    public long duration = -1;


    public long hostAddress;

    /**
     * The time spent waiting for a response
     */
    public long latency;

    /**
     * The time spent resolving the host name
     */
    public long dnsTime;

    /**
     * The time spent on the initial socket connection
     */
    public long connectTime;

    /**
     * The the time spent reading the response
     */
    public long responseTime;

    /**
     * The number of bytes sent
     */
    long sentBytes = -1;

    public long bytesSent;

    /**
     * The number of bytes received
     */
    long receivedBytes = -1;

    public long bytesReceived;

    public int errorCode;


    /**
     * True when the sent and receive bytes have been set.
     */
    boolean completed = false;

    /**
     * 事件类型
     */
    public String type;

    /**
     * 请求发出时间
     */
    public long startTimeMs;


    /**
     * http请求失败原因
     */
    String reason;

    /**
     * http请求失败时的响应内容
     */
    public String responseContent;

    /**
     * 请求参数
     */
    public JSONObject requestJson;

    /**
     * 响应内容
     */
    public JSONObject responseJson;


    protected String desc;

    abstract String getDescription();

    /**
     * 网络状态
     */
    public String connectionType;

    public String stackTrace;

    /**
     * 相应请求的http状态码,如200,404等
     */
    int statusCode;

    NetworkEvent(CallbackConstants.HookedMethod startState,
                 CallbackConstants.RequestState finalState, int statusCode) {
        this.startState = startState;
        this.finalState = finalState;
        this.statusCode = statusCode;
    }

    /**
     * The method in the real HttpClient implementation that was intercepted when
     * this object was created.
     */
    CallbackConstants.HookedMethod startState;

    /**
     * The state of this object once it has completed.
     */
    CallbackConstants.RequestState finalState;


    protected String getSimpleClassName(Object object) {
        return (object != null) ? object.getClass().getSimpleName() : "NA";
    }

    abstract URL getUrl();

    abstract boolean isPost();

    abstract String getRequestClassName();

    abstract String getHostName();

    abstract String getRequestMethod();

    /**
     * 根据抓取的异常信息进行网络错误归类,并更新错误码
     */
    public void classifyError(Exception tr) {
        if (0 == errorCode || -1 == errorCode) {
            if (tr instanceof java.net.UnknownHostException) {
                errorCode = -1006; // First, UnknownHost is a subclass of IOException
            } else if (tr instanceof java.net.SocketTimeoutException || tr instanceof java.io.InterruptedIOException) {
                errorCode = -1001; // Second, timeout is a subclass of IOException
            } else if (tr instanceof java.net.ConnectException) {
                errorCode = -1004;
            } else if (tr instanceof java.net.MalformedURLException) {
                errorCode = -1000;
            } else if (tr instanceof javax.net.ssl.SSLException) {
                errorCode = -1200;
            } else {
                errorCode = -1;
            }
        }
    }


    @Override
    public String toString() {
        return String.format("%s of %s.%s to %s", finalState, getRequestClassName(),
                startState, getDescription());
    }
}
