/*
 * Compresses a string's bytes in a given charset into a GZIP byte array, returning null for null
 * or empty input and for any I/O or out-of-memory failure.
 */
package com.pelrovo.agent.android.ruem.util;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 使用GZIP压缩数据
 */
public class GzipUtils {

    public static byte[] compressUtf8(String content) {
        return compress(content, "UTF-8");
    }

    public static byte[] compress(String content, String charset) {
        if (content == null || content.length() == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            // An unknown charset throws UnsupportedEncodingException, an IOException, so it also
            // yields null.
            gzip.write(content.getBytes(charset));
            // Closing writes the final deflate data and the GZIP trailer into out; reading out
            // earlier would give an incomplete archive.
            gzip.close();
        } catch (IOException e) {

            Utility.zlogD("GzipUtils", "gzip compress error." + e);
            return null;
        } catch (OutOfMemoryError e) {
            Utility.zlogE("GzipUtils", e.getMessage());
            return null;
        }

        return out.toByteArray();
    }
}
