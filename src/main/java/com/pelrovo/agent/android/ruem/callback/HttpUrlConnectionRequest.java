package com.pelrovo.agent.android.ruem.callback;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tracks a request made through an HttpURLConnection. Every accessor tolerates a null connection,
 * falling back to "NA", null or false.
 */
class HttpUrlConnectionRequest extends NetworkEvent {
    private static final String LOGTAG = "caa-a" + HttpUrlConnectionRequest.class.getSimpleName();

    HttpURLConnection connection;

    /**
     * Get the request method of the url connection, or "NA" if there is no connection.
     */
    @Override
    String getRequestMethod() {
        if (connection != null) {
            return connection.getRequestMethod();
        }
        return "NA";
    }

    /**
     * Get the trimmed url of the connection, or "NA" if there is no connection.
     * The result is cached after the first call.
     */
    @Override
    String getDescription() {
        // The first result is cached in desc, including "NA" when connection was still null, so
        // setting connection later does not change the description.
        if (desc != null) {
            return desc;
        }
        desc = "NA";
        if (connection != null) {
            desc = Utility.trimWebRequest(connection.getURL().toString());
        }

        return desc;
    }

    /**
     * Get the url, or null if no url connection
     */
    @Override
    URL getUrl() {
        if (connection != null) {
            return connection.getURL();
        }
        return null;
    }

    /**
     * @see NetworkEvent#getHostName()
     */
    @Override
    String getHostName() {
        // Unlike getUrl, this returns "NA" rather than null when there is no connection.
        return null != this.connection ? this.connection.getURL().getHost() : "NA";
    }

    /**
     * Return whether the connection is set up for output, which is treated as POST
     */
    @Override
    boolean isPost() {
        // Any method with output enabled counts as a post, not only requests whose method is POST.
        return connection != null && connection.getDoOutput();
    }

    @Override
    public String getRequestClassName() {
        return getSimpleClassName(connection);
    }

    /**
     * No hooked method, no start state and a thread hash of 0.
     */
    protected HttpUrlConnectionRequest() {
        super(null, null, 0);
    }
}
