/*
 * Obscures a string by XORing its UTF-8 bytes with a repeating key and Base64-encoding the result.
 */
package com.pelrovo.agent.android.ruem.util;

import java.io.UnsupportedEncodingException;

public class XorCodec {
    public static String encodeWithKey(String source, String key) throws UnsupportedEncodingException {
        byte[] sourceBytes = source.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes();
        xorInPlace(sourceBytes, keyBytes);

        return Base64Codec.encode(sourceBytes);
    }
    private static byte[] xorInPlace(byte[] sourceBytes, byte[] keyBytes) {
        for (int i = 0; i < sourceBytes.length; i++) {
            // The key repeats: with a 4-byte key, byte 9 uses key byte 1, and the source array is
            // changed in place.
            sourceBytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return sourceBytes;
    }
}
