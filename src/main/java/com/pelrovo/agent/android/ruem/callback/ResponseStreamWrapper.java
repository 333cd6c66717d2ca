package com.pelrovo.agent.android.ruem.callback;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body that keeps what is read from it, so that a failed request's answer can be
 * reported.
 */
class ResponseStreamWrapper extends FilterInputStream {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    ResponseStreamWrapper(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            content.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            content.write(buffer, offset, n);
        }
        return n;
    }

    /** Reads the rest and returns the whole body as text. */
    String readContent() throws IOException {
        byte[] buffer = new byte[1024];
        int n;
        do {
            n = read(buffer, 0, buffer.length);
        } while (n > 0);
        return content.toString();
    }
}
