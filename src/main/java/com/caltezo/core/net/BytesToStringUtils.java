/*
 * Turns a binary frame into text. It first inflates the bytes as raw deflate data (nowrap, no zlib
 * header) and, if that fails, decodes the original bytes as UTF-8.
 */
package com.caltezo.core.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** Text of a binary websocket frame: raw-deflate compressed UTF-8, or plain UTF-8. */
public final class BytesToStringUtils {

    private BytesToStringUtils() {
    }

    public static String bytesToString(byte[] bytes) {
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(bytes);
            // Four times the input size is only the starting capacity; the stream grows for larger
            // text.
            ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 4);
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // A zero count while the inflater wants more input or a dictionary means the bytes
                // are no complete deflate stream. Without this exit the loop would never end.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return new String(bytes, StandardCharsets.UTF_8);
                }
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (DataFormatException e) {
            return new String(bytes, StandardCharsets.UTF_8);
        } finally {
            // end() frees the inflater's native memory on every path, the early returns included.
            inflater.end();
        }
    }
}
