// A replacement, written from its callers, for the RPC codec that no registry serves: the decoder.
package com.ipinyou.rpc.dependency;

import java.io.ByteArrayInputStream;

/**
 * Reads the values that an {@link m} wrote, from its bytes.
 */
public class g extends ByteArrayInputStream {

    public g(byte[] data) {
        super(data);
    }

    /**
     * The next byte, 0 to 255.
     * @throws IllegalArgumentException when the data ends first
     */
    int next() {
        int b = read();
        if (b < 0) {
            throw new IllegalArgumentException("the data ends before the value");
        }
        return b;
    }
}
