/*
 * Reads a stream to its end and decodes it; the caller still owns the stream and must close it.
 */
package com.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helper.
 */
public class StreamUtil {
    /**
     * Reads the whole stream into a String of the given charset.
     */
    public static String readString(InputStream stream, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps whole any multi-byte characters split across reads.
        return out.toString(charsetName);
    }
}
