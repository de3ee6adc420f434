// A replacement, written from its callers, for the RPC codec that no registry serves: strings.
package com.ipinyou.rpc.dependency;

import java.nio.charset.StandardCharsets;

/**
 * A string as the length of its UTF-8 bytes, written by {@link h}, then those bytes.
 */
public class p {

    public static void a(String value, m encoder) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        h.a(bytes.length, encoder);
        encoder.write(bytes, 0, bytes.length);
    }

    public static String c(g decoder) {
        byte[] bytes = new byte[(int) h.a(decoder)];
        if (decoder.available() < bytes.length) {
            throw new IllegalArgumentException("the data ends before the string");
        }
        decoder.read(bytes, 0, bytes.length);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
