/*
 * Builds request URLs from a settable host and sends them through one shared loopj
 * AsyncHttpClient. Each static method picks a base (the api/ prefix or the bare host), optionally
 * appends the session token as a query parameter, and passes the handler to the client's get, post
 * or put. setServer changes the host for these methods and OneAlertService's base URL together,
 * and must run before any request meant for that server. Many CA methods are plain aliases of get
 * or post.
 */
package com.pelrovo.onealert.model.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.network.OneAlertService;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The loopj client of the request classes. Every form asks the one server (setServer, from the
 * "server" setting): the "api/" forms under HOST + "api/", the "WithoutApi" forms under HOST itself.
 * The forms with a session ("CA", and get/post) send the sign-in token as xxl_sso_sessionid.
 */
public class ApiHttpClient {
    /**
     * Default host used until setServer runs; host and API_URL both start from it.
     */
    public static final String HOST = "https://service.example/";
    private static String host = HOST;
    /**
     * A format string with one %s for the path; it is public and mutable, and setServer replaces
     * it.
     */
    public static String API_URL = HOST + "api/%s";

    /**
     * One client serves all requests. The override only wraps the given context in a new
     * BasicHttpContext per request, which falls back to the shared context for lookups but keeps
     * its own writes.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Each request keeps its connection in a context of its own: in the client's one shared
            // context a request read the connection of another running beside it, once released
            // ("Connection has been shut down").
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    /**
     * A trailing slash is added only if missing, so a server given with or without one yields the
     * same api/ bases. The user agent is set again on each call.
     */
    public static void setServer(String server) {
        host = server.endsWith("/") ? server : server + "/";
        API_URL = host + "api/%s";
        OneAlertService.BASE_URL = host + "api/";
        client.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
    }

    /**
     * The part is inserted into API_URL, so "alerts" becomes host + "api/alerts".
     */
    private static String api(String partUrl) {
        return String.format(API_URL, partUrl);
    }

    private static String root(String partUrl) {
        return host + partUrl;
    }

    /**
     * With no token, or an empty one, the URL goes out unchanged. Otherwise the token is joined
     * with ? or &, so "alerts?page=1" with token t becomes "alerts?page=1&xxl_sso_sessionid=t".
     */
    private static String session(String url) {
        String token = AppContext.getToken();
        if (token == null || token.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "xxl_sso_sessionid=" + token;
    }

    /**
     * get and post are the session forms under api/, and most other names below route to them.
     */
    public static void get(String partUrl, AsyncHttpResponseHandler handler) {
        client.get(session(api(partUrl)), handler);
    }

    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(session(api(partUrl)), params, handler);
    }

    public static void getCA(String partUrl, AsyncHttpResponseHandler handler) {
        get(partUrl, handler);
    }

    public static void getNewCA(String partUrl, AsyncHttpResponseHandler handler) {
        getCA(partUrl, handler);
    }

    public static void getNewCAWithApi(String partUrl, AsyncHttpResponseHandler handler) {
        getCA(partUrl, handler);
    }

    public static void getCONCA(String partUrl, AsyncHttpResponseHandler handler) {
        getCA(partUrl, handler);
    }

    /**
     * Uses the bare-host path, so "login" goes to host + "login", still with the session
     * parameter.
     */
    public static void getCAWithoutApi(String partUrl, AsyncHttpResponseHandler handler) {
        client.get(session(root(partUrl)), handler);
    }

    public static void getCAUrlWithoutApiNoParams(String partUrl, AsyncHttpResponseHandler handler) {
        getCAWithoutApi(partUrl, handler);
    }

    /**
     * No token is appended, which is the only difference from get.
     */
    public static void getWithOutSession(String partUrl, AsyncHttpResponseHandler handler) {
        client.get(api(partUrl), handler);
    }

    /**
     * Posts with no body params, unlike the two-argument form.
     */
    public static void postCA(String partUrl, AsyncHttpResponseHandler handler) {
        client.post(session(api(partUrl)), handler);
    }

    public static void postCA(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        post(partUrl, params, handler);
    }

    public static void postCAWithoutApi(String partUrl, AsyncHttpResponseHandler handler) {
        client.post(session(root(partUrl)), handler);
    }

    public static void postCAWithoutParams(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        postCA(partUrl, params, handler);
    }

    public static void postWithOutParams(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        postCA(partUrl, params, handler);
    }

    /**
     * No token is appended, which is the only difference from post.
     */
    public static void postWithoutSession(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(api(partUrl), params, handler);
    }

    /**
     * The only PUT, sent in the session form under api/.
     */
    public static void putCA(String partUrl, AsyncHttpResponseHandler handler) {
        client.put(session(api(partUrl)), handler);
    }
}
