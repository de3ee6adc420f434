/*
 * Reads users' days from the daily_activity table of one keyspace over the DataStax driver, with
 * shard and uid picking the user and day bounding a range. connect must run first: it builds the
 * cluster, opens a session on the keyspace and prepares the two statements that exists, get and
 * asyncGet bind, all null until then. get and asyncGet both turn the returned rows into byte
 * arrays through data, in row order.
 */
package store;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.utils.Bytes;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Users' days in the Cassandra table daily_activity of one keyspace (schema.cql), each day's data
 * as the bytes that DailyActivity.encode writes.
 */
public class CassandraStore implements KVStore<List<byte[]>> {

    private final String keyspace;
    private Cluster cluster;
    private Session session;
    private PreparedStatement existsStatement;
    private PreparedStatement getStatement;

    public CassandraStore(String keyspace) {
        this.keyspace = keyspace;
    }

    @Override
    public void connect(String seeds) {
        // Seeds are split on commas with no trimming, so any spaces stay part of an address.
        cluster = Cluster.builder().addContactPoints(seeds.split(",")).build();
        session = cluster.connect(keyspace);
        // LIMIT 1 makes exists read at most one row, however many days the user has.
        existsStatement = session.prepare("SELECT day FROM daily_activity WHERE shard = ? AND uid = ? LIMIT 1");
        // Both bounds are inclusive; with dateEnd before dateStart no row matches, so the list is
        // empty.
        getStatement = session.prepare(
                "SELECT data FROM daily_activity WHERE shard = ? AND uid = ? AND day >= ? AND day <= ?");
    }

    @Override
    public boolean exists(long shard, long uid) {
        // one() is null when no row matched, so a single stored day makes this true.
        return session.execute(existsStatement.bind(shard, uid)).one() != null;
    }

    @Override
    public List<byte[]> get(long shard, long uid, long dateStart, long dateEnd) {
        return data(session.execute(getStatement.bind(shard, uid, dateStart, dateEnd)));
    }

    /**
     * The consumer runs on the driver's thread. When the query fails, it is not called, and the
     * failure is logged.
     */
    @Override
    public void asyncGet(long shard, long uid, long dateStart, long dateEnd, Consumer<List<byte[]>> consumer) {
        ResultSetFuture future = session.executeAsync(getStatement.bind(shard, uid, dateStart, dateEnd));
        // directExecutor runs the listener on the thread that completes the future, so a slow
        // consumer holds that thread; getUninterruptibly rethrows a failed query before accept is
        // reached.
        future.addListener(() -> consumer.accept(data(future.getUninterruptibly())), MoreExecutors.directExecutor());
    }

    @Override
    public void shutdown() {
        session.close();
        cluster.close();
    }

    private List<byte[]> data(ResultSet rows) {
        // all() gathers every row of the result into memory before mapping; each row's data blob
        // becomes one array.
        return rows.all().stream().map(row -> Bytes.getArray(row.getBytes("data"))).collect(Collectors.toList());
    }
}
