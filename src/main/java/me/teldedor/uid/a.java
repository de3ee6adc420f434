package me.teldedor.uid;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

/**
 * A user's uid and shard, both taken from one stable hash of the adid.
 */
public class a {

    /**
     * The number of shards; shards run from 0 to SHARDS - 1.
     */
    private static final long SHARDS = 60;

    /**
     * The user's uid: the first 64 bits of the adid's murmur3 hash.
     */
    public static long T(String adid) {
        return Hashing.murmur3_128().hashString(adid, StandardCharsets.UTF_8).asLong();
    }

    /**
     * The user's shard, from 0 to 59.
     */
    public static long S(String adid) {
        return Math.floorMod(T(adid), SHARDS);
    }
}
