package store;

import java.util.function.Consumer;

/**
 * A store of users' days, each user known by shard and uid, each day a yyyyMMdd number.
 *
 * @param <T> what a read returns
 */
public interface KVStore<T> {

    /**
     * Connects to the store.
     * @param seeds the comma-separated addresses of the store's nodes
     */
    void connect(String seeds);

    /**
     * Whether any day is stored for the user.
     */
    boolean exists(long shard, long uid);

    /**
     * The user's days from dateStart to dateEnd, both included, in day order.
     */
    T get(long shard, long uid, long dateStart, long dateEnd);

    /**
     * Reads as get does, and hands the result to the consumer when it arrives.
     */
    void asyncGet(long shard, long uid, long dateStart, long dateEnd, Consumer<T> consumer);

    /**
     * Closes the connection.
     */
    void shutdown();
}
