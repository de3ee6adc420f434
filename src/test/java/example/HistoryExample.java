/*
 * Fills the store with three days for one adid, leaving 20261202 out, then prints what
 * HistoryClient gives back. It shows exists for that adid and for an unknown one, get over
 * 20261129 to 20261204 without and with ffilter, and an asyncGet over 20261201 to 20261203. The
 * History closes before the client is fetched, and main waits on a latch for the async consumer
 * before closing the client.
 */
package example;

import client.handi.HistoryClient;

import com.google.common.collect.Lists;

import java.util.concurrent.CountDownLatch;

import me.teldedor.db.history.DailyActivity;
import store.History;

/**
 * Stores three days of one user's activity, then reads them back through HistoryClient.
 */
public class HistoryExample {

    public static void main(String[] args) throws Exception {
        String adid = "example-adid-0001";
        try (History history = new History()) {
            for (int day : new int[] {20261130, 20261201, 20261203}) {
                DailyActivity activity = new DailyActivity(day);
                // day % 100 makes each day's ip count differ: 30, 1 and 3.
                activity.addIpCount(3232235777L, day % 100);
                activity.addIpGpsCity(110000, 110000, 2);
                activity.addDistrictCount(110000, 101, 11, 3);
                activity.add(4601L, 11, 1);
                // Same cell and hour as the previous call.
                activity.add(4601L, 11, 2);
                activity.addApp(17, 11, 3);
                activity.addNetWork(1, 3);
                activity.addHour(11, 3);
                activity.addOs(2, 3);
                activity.addBrand(5, 3);
                activity.addKeywords(Lists.newArrayList(901L, 902L), 1);
                activity.addPoint(39.9, 116.4, 3);
                history.put(adid, activity);
            }
        }

        HistoryClient client = HistoryClient.getInstance();
        System.out.println("exists(" + adid + "): " + client.exists(adid));
        System.out.println("exists(nobody): " + client.exists("nobody"));
        System.out.println("get 20261129 to 20261204, stored days only:");
        // false gives only the three stored days.
        client.get(adid, 20261129, 20261204, false).forEach(System.out::println);
        System.out.println("get 20261129 to 20261204, with ffilter, one entry a day:");
        // true gives an entry for each of the six days, stored or not.
        client.get(adid, 20261129, 20261204, true).forEach(d -> System.out.println(d.getDay() + ": totalCount " + d.getTotalCount()));
        CountDownLatch done = new CountDownLatch(1);
        client.asyncGet(adid, 20261201, 20261203, activities -> {
            System.out.println("asyncGet 20261201 to 20261203, with ffilter:");
            activities.forEach(d -> System.out.println(d.getDay() + ": totalCount " + d.getTotalCount()));
            done.countDown();
        }, true);
        // Without this wait, main could close the client before the consumer runs.
        done.await();
        client.close();
    }
}
