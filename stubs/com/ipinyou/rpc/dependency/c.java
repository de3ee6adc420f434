// A replacement, written from its callers, for the RPC codec that no registry serves: what can be decoded.
package com.ipinyou.rpc.dependency;

/**
 * A type that reads itself from a decoder.
 */
public interface c<T> {

    T decode(g decoder);
}
