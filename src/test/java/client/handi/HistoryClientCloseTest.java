/*
 * Checks that close on the HistoryClient singleton stops every store: a later get on a shard from
 * each store's set must throw DriverException.
 */
package client.handi;

import com.datastax.driver.core.exceptions.DriverException;

import org.junit.Test;

import store.History;

import static org.junit.Assert.fail;

public class HistoryClientCloseTest {

    @Test
    public void closeShutsAllThreeStoresDown() throws Exception {
        // Applies the schema before HistoryClient's class loads.
        new History().close();
        HistoryClient client = HistoryClient.getInstance();
        client.close();
        // shard 0 is in store1's set, 24 in store2's, 6 in store3's
        for (long shard : new long[] {0, 24, 6}) {
            try {
                client.get(shard, 1L, 20261201, 20261201, false);
                fail("store of shard " + shard + " still open");
            } catch (DriverException expected) {
            }
        }
    }
}
