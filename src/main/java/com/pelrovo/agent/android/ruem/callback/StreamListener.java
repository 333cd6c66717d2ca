/*
 * Callback interface notified when a response stream is ready or fails.
 */
package com.pelrovo.agent.android.ruem.callback;

import java.io.InputStream;

interface StreamListener {

    void onStreamReady(InputStream stream);

    void onStreamError(Exception e, ResponseStreamWrapper response);
}
