package com.pelrovo.agent.android.ruem.callback;

import com.pelrovo.agent.android.ruem.callback.CallbackConstants.HookedMethod;
import com.pelrovo.agent.android.ruem.callback.CallbackConstants.RequestState;
import com.squareup.okhttp.Request;

import java.net.URL;

/**
 * Tracks one OkHttp 2 request. request is not null-checked in any getter, so each getter throws if
 * it is null.
 */
public class Okhttp2Request extends NetworkEvent {

    Request request;

    /**
     * Create a request track using the actual request http request object.
     *
     * @param request    http request
     * @param method     the hooked method
     * @param startState the request state
     */
    Okhttp2Request(Request request, HookedMethod method, RequestState startState, int threadHash) {
        // OkHttp2Interceptor passes 0 as the thread hash.
        super(method, startState, threadHash);
        this.request = request;
    }

    @Override
    String getDescription() {
        return request.url().toString();
    }

    @Override
    String getHostName() {
        return request.url().getHost();
    }

    @Override
    String getRequestMethod() {
        return request.method();
    }

    @Override
    boolean isPost() {
        return request.method().equals("POST");
    }

    @Override
    URL getUrl() {
        return request.url();
    }

    @Override
    public String getRequestClassName() {
        return getSimpleClassName(request);
    }

}
