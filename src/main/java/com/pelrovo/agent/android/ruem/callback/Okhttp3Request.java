/*
 * Adapts an OkHttp 3 Request to the NetworkEvent getters, reading description, host, method and
 * URL from the request's HttpUrl; POST is detected by an exact, case-sensitive method match. The
 * request field must be set before any getter runs.
 */
package com.pelrovo.agent.android.ruem.callback;

import java.net.URL;

import okhttp3.Request;

public class Okhttp3Request extends NetworkEvent {

    Request request;

    @Override
    String getDescription() {
        return request.url().toString();
    }

    @Override
    String getHostName() {
        return request.url().url().getHost();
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
        return request.url().url();
    }

    @Override
    public String getRequestClassName() {
        return getSimpleClassName(request);
    }

    protected Okhttp3Request() {
        super(null, null, 0);
    }
}
