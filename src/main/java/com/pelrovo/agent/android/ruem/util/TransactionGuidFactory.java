/*
 * Builds per-request identifiers and their encoded form for transport.
 */
package com.pelrovo.agent.android.ruem.util;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.UnsupportedEncodingException;

@SuppressWarnings({"FieldCanBeLocal", "SpellCheckingInspection", "StringBufferReplaceableByString"})
public class TransactionGuidFactory {

    private static final String TAG = "TransactionGuidFactory";

    public static String createGuid(String url) {
        String guid;
        String imie = AgentUtils.getImei(AdkSettings.getInstance().getContext());
        long time = System.currentTimeMillis();
        long ll = AgentUtils.getSecureRandom().nextLong();
        // MD5 hex of IMEI, URL, current milliseconds and a secure random long joined as text, so
        // two calls for one URL in the same millisecond still differ.
        guid = AgentUtils.md5Hex(imie + url + time + ll);
        return guid;
    }

    public static String encodeGuid(String guid) {
        String encodeGuid = "";
        try {
            // XOR with a fixed key then Base64 through XorCodec; an encoding failure gives an
            // empty string.
            encodeGuid = XorCodec.encodeWithKey(guid, "YOUR_GUID_ENCODE_KEY");
        } catch (UnsupportedEncodingException e) {
            Utility.zlogD(TAG, e.getMessage());
        }
        return encodeGuid;

    }
}
