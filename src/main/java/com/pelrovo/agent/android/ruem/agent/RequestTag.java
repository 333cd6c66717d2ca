package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.net.URLConnection;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * Class that represents a request tag (intra-agent header).
 */
public class RequestTag {
    private static final String LOGTAG = AgentConfig.logPrefix + RequestTag.class.getSimpleName();
    /**
     * Index layout: 0 prefix, 1 protocol version, 2 seqNum, 3 session seed, 4 session id, 5 appl
     * id, 6 parent tag id, 7 thread id, 8 event sequence number. getParentTagId reads index 6 and
     * getSeqNum reads index 8, so the order must not change.
     */
    String[] fields;

    /**
     * Creates the RequestTag from a string
     *
     * @param tagString the underscore-separated tag string
     */
    public RequestTag(String tagString) {
        parse(tagString);
    }

    /**
     * Creates a new RequestTag
     *
     * @param parentTagId the parent tag id
     * @param seqNum      the sequence number
     */
    public RequestTag(String parentTagId, int seqNum) {
        fields = new String[9];
        fields[0] = "MT";
        fields[1] = AdkSettings.ONE_AGENT_PROTOCOL_VERSION;
        fields[2] = String.valueOf(seqNum);
        fields[3] = String.valueOf(AgentCore.getSessionSeed());
        fields[4] = String.valueOf(SessionTimer.getInstance().sessionId);
        fields[5] = AdkSettings.applId;
        fields[6] = parentTagId;
        fields[7] = String.valueOf(Thread.currentThread().getId());
        fields[8] = String.valueOf(Utility.getEventSeqNum());
    }

    private void parse(String tagString) {
        // A null or empty string leaves fields null. toString then returns "" and the getters fall
        // back to their defaults.
        if (tagString == null || tagString.length() < 1)
            return;

        // String.split drops trailing empty parts, and any value containing "_" shifts every later
        // index.
        fields = tagString.split("_");
    }

    /**
     * Creates a tag-string
     *
     * @return the request tag, as a url-encoded string
     */
    public String toString() {
        if (fields == null) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOGTAG, "Cannot create request tag - null fields not expected");
            }
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        for (String s : fields)
            buffer.append(s + "_");

        // Drops the final underscore before encoding. Example: fields {"MT","a","b"} become
        // "MT_a_b".
        return Utility.urlEncode(buffer.substring(0, buffer.length() - 1));
    }

    /**
     * Returns the request tag sequence number
     *
     * @return request tag sequence number
     */
    public int getSeqNum() {
        try {
            // A missing field, a non-numeric value or null fields all give 0.
            return Integer.valueOf(fields[8]);
        } catch (Exception e) {
            Utility.zlogD(LOGTAG, "Bad seqNum - bad tag? " + this.toString());
            return 0;
        }
    }

    /**
     * @return the parent tag id, or an empty string if the tag is malformed
     */
    public String getParentTagId() {
        try {
            return fields[6];
        } catch (Exception e) {
            Utility.zlogD(LOGTAG, "Bad parentTagId - bad tag? " + this.toString());
            return "";
        }
    }

    /**
     * Returns true iff the RequestTag exactly matches another RequestTag
     *
     * @param rt the tag to compare with
     * @return true iff the RequestTag exactly matches another RequestTag
     */
    public boolean matches(RequestTag rt) {
        // Compares encoded strings, so separately built tags with identical fields match.
        return rt != null && this.toString().equals(rt.toString());
    }

    /**
     * Returns a RequestTag from a request.
     *
     * @param urlRequest     URLRequest to be tagged
     * @param httpGetRequest HttpRequest to be tagged
     * @return the RequestTag
     */
    public static RequestTag fromRequest(URLConnection urlRequest, HttpRequest httpGetRequest) {
        final String requestTagHeader = PelroVoAgent.getRequestTagHeader();
        String headerString = null;
        try {
            if (urlRequest != null)
                headerString = urlRequest.getRequestProperty(requestTagHeader);
            // Read second, so the HttpRequest header wins when both requests carry one. With no
            // header at all, a fresh tag from AgentCore is used.
            if (httpGetRequest != null) {
                Header header = httpGetRequest.getLastHeader(requestTagHeader);
                if (header != null)
                    headerString = header.getValue();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            Utility.zlogE(LOGTAG, e.getMessage());
        }

        if (headerString != null)
            return new RequestTag(headerString);
        else
            return new RequestTag(AgentCore.getRequestTag());
    }

    public static String getTagPrefix() {
        return "MT";
    }
}
