/*
 * Reads one named form parameter from the body of an Apache HttpPost. It returns null for other
 * request types, for a missing or non-repeatable body, for read or decode failures, and for an
 * absent or empty value.
 */
package com.pelrovo.agent.android.ruem.callback;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpPost;

class PostParamExtractor {
    private static final String LOGTAG = "caa-a" + PostParamExtractor.class.getSimpleName();

    static String extractPostParam(String paramName, HttpRequest request) {
        if (request instanceof HttpPost) {
            return extractPostParam(paramName, (HttpPost) request);
        }
        return null;

    }

    static String extractPostParam(String paramName, HttpPost request) {
        if (request == null || paramName == null || paramName.length() < 1) {
            return null;
        }

        HttpEntity entity = request.getEntity();
        if (entity == null || !entity.isRepeatable()) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOGTAG, "Failed to fetch " + paramName);
            }
            return null;
        }

        // The content length only sizes the buffer's starting capacity, capped at 500 when unknown
        // or larger; the whole body is still written into it.
        int len = (int) entity.getContentLength();
        int maxParamLen = 500;
        if (len > maxParamLen || len < 0) {
            len = maxParamLen;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(len);
        String entityStr;
        try {
            entity.writeTo(out);
            entityStr = URLDecoder.decode(out.toString(), "UTF-8");

        } catch (IOException e) {
            Utility.zlogD(LOGTAG, "Failed to fetch " + paramName, e);
            return null;
        } catch (IllegalArgumentException e) {
            Utility.zlogD(LOGTAG, "Failed to fetch " + paramName, e);
            return null;
        } catch (OutOfMemoryError e) {
            Utility.zlogE(LOGTAG, e.getMessage());
            return null;
        }

        // A match counts only at the very start of the body or right after '&': searching "id" in
        // "uid=1&id=2" skips index 1, finds index 6, and yields "2".
        int startPos = entityStr.indexOf(paramName + "=");
        while (startPos > 0 && entityStr.charAt(startPos - 1) != '&') {
            startPos = entityStr.indexOf(paramName + "=", startPos + 1);
        }
        if (startPos < 0) {
            return null;
        }

        int paramStartPos = entityStr.indexOf("=", startPos);
        int endPos = entityStr.indexOf('&', startPos);
        // the last parameter runs to the end of the body
        if (paramStartPos > 0 && endPos < 0) {
            endPos = entityStr.length();
        }

        // An empty value such as "id=&x", or "id=" at the end, leaves endPos equal to
        // paramStartPos + 1, so null is returned.
        if (endPos <= paramStartPos + 1 || paramStartPos <= startPos) {
            return null;
        }

        entityStr = entityStr.substring(paramStartPos + 1, endPos);

        return entityStr;
    }

}
