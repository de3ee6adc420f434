// A replacement, written from its callers, for the RPC codec that no registry serves: whole numbers.
package com.ipinyou.rpc.dependency;

/**
 * A long as a zigzag varint: seven bits a byte, low bits first, so small values of either sign are short.
 */
public class h {

    public static void a(long value, m encoder) {
        long v = (value << 1) ^ (value >> 63);
        while ((v & ~0x7FL) != 0) {
            encoder.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        encoder.write((int) v);
    }

    public static long a(g decoder) {
        long v = 0;
        int b;
        int shift = 0;
        do {
            b = decoder.next();
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return (v >>> 1) ^ -(v & 1);
    }
}
