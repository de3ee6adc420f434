/*
 * Runs HistoryClient's reads against days that History stores for one adid. storeDays writes
 * 20261130 and 20261202, each with one ip counted day % 100 times, so their totals are 30 and 2.
 * The client is fetched only after that. Each test reads through exists, get by adid, get by shard
 * and uid or asyncGet, and compares day:total pairs.
 */
package client.handi;

import handi.DailyActivity;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.teldedor.uid.a;

import org.junit.BeforeClass;
import org.junit.Test;

import store.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryClientTest {

    private static final String ADID = "history-client-test";
    private static HistoryClient client;

    /**
     * Stores 20261130 and 20261202 for ADID, before HistoryClient's class loads.
     */
    @BeforeClass
    public static void storeDays() throws Exception {
        try (History history = new History()) {
            for (int day : new int[] {20261130, 20261202}) {
                me.teldedor.db.history.DailyActivity activity = new me.teldedor.db.history.DailyActivity(day);
                // day % 100 gives 30 and 2, the totals the tests expect.
                activity.addIpCount(1L, day % 100);
                history.put(ADID, activity);
            }
        }
        client = HistoryClient.getInstance();
    }

    @Test
    public void existsOnlyForAUserWithStoredDays() {
        assertTrue(client.exists(ADID));
        assertFalse(client.exists(ADID + "-nobody"));
    }

    @Test
    public void getReturnsTheStoredDaysInTheRange() {
        // Without ffilter only stored days return, so 20261129 and 20261201 are missing.
        List<DailyActivity> days = client.get(ADID, 20261129, 20261201, false);
        assertEquals(1, days.size());
        assertEquals(20261130, days.get(0).getDay());
        assertEquals(30, days.get(0).getTotalCount());
    }

    @Test
    public void getWithFfilterHasOneEntryADayAcrossTheMonthEnd() {
        List<DailyActivity> days = client.get(ADID, 20261129, 20261202, true);
        // With ffilter each day of the range has an entry, 0 for days with nothing stored, across
        // the end of November.
        assertEquals("[20261129:0, 20261130:30, 20261201:0, 20261202:2]", dayTotals(days));
    }

    @Test
    public void getByShardAndUid() {
        // a.S and a.T give the same shard and uid that History.put wrote under.
        List<DailyActivity> days = client.get(a.S(ADID), a.T(ADID), 20261130, 20261202, false);
        assertEquals("[20261130:30, 20261202:2]", dayTotals(days));
    }

    @Test
    public void asyncGetHandsTheDaysToTheConsumer() throws Exception {
        CompletableFuture<List<DailyActivity>> result = new CompletableFuture<>();
        client.asyncGet(ADID, 20261201, 20261202, result::complete, true);
        // The consumer completes the future on whatever thread delivers; get waits at most 10
        // seconds.
        assertEquals("[20261201:0, 20261202:2]", dayTotals(result.get(10, TimeUnit.SECONDS)));
    }

    private static String dayTotals(List<DailyActivity> days) {
        return days.stream().map(d -> d.getDay() + ":" + d.getTotalCount()).collect(Collectors.toList()).toString();
    }
}
