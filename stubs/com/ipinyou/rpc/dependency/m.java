// A replacement, written from its callers, for the RPC codec that no registry serves: the encoder.
package com.ipinyou.rpc.dependency;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of the values written to it; toByteArray() gives them back.
 */
public class m extends ByteArrayOutputStream {
}
