package store;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;
import com.google.common.io.Resources;
import com.ipinyou.rpc.dependency.m;
import com.netflix.config.DynamicPropertyFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import me.teldedor.db.history.DailyActivity;
import me.teldedor.uid.a;

/**
 * For the tests and the example: applies schema.cql through the driver, at contactPoints, and
 * stores days as the writer that fills the history does. Open one before HistoryClient's class
 * loads, since that connects to the keyspace.
 */
public class History implements AutoCloseable {

    private final Cluster cluster = Cluster.builder()
            .addContactPoints(DynamicPropertyFactory.getInstance().getStringProperty("contactPoints", null).get().split(","))
            .build();
    private final Session session = cluster.connect();

    public History() throws IOException {
        String schema = Resources.toString(Resources.getResource("schema.cql"), StandardCharsets.UTF_8);
        for (String statement : schema.split(";")) {
            if (!statement.trim().isEmpty()) {
                session.execute(statement);
            }
        }
    }

    /**
     * Stores the activity's encoded bytes under the adid's shard and uid and the activity's day.
     */
    public void put(String adid, DailyActivity activity) {
        m encoder = new m();
        activity.encode(encoder);
        session.execute("INSERT INTO se77en.daily_activity (shard, uid, day, data) VALUES (?, ?, ?, ?)",
                a.S(adid), a.T(adid), (long) activity.getDay(), ByteBuffer.wrap(encoder.toByteArray()));
    }

    @Override
    public void close() {
        cluster.close();
    }
}
