// A replacement, written from its callers, for the RPC codec that no registry serves: what can be encoded.
package com.ipinyou.rpc.dependency;

/**
 * A type that writes itself to an encoder.
 */
public interface d<T> {

    void encode(m encoder);
}
