/*
 * Represents a raw socket connection as a NetworkEvent that has no URL, method or class name and
 * is never a POST. Description and host name each return a fresh random UUID, so they differ on
 * every call.
 */
package com.pelrovo.agent.android.ruem.callback;

import java.net.Socket;
import java.net.URL;
import java.util.UUID;

public class SocketRequest extends NetworkEvent {

    Socket socket;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    URL getUrl() {
        return null;
    }

    @Override
    String getDescription() {
        return UUID.randomUUID().toString();
    }

    @Override
    String getHostName() {
        return UUID.randomUUID().toString();
    }

    @Override
    boolean isPost() {
        return false;
    }

    @Override
    String getRequestClassName() {
        return null;
    }

    @Override
    String getRequestMethod() {
        return null;
    }

    protected SocketRequest() {
        super(null, null, 0);
    }
}
