/*
 * Reads a user's stored daily activity history from one of three Cassandra stores, choosing the
 * store by the user's shard. Adid-based calls turn the adid into a uid and a shard through a.T and
 * a.S, then route the request by which of three fixed shard sets holds that shard. The raw byte
 * rows are decoded as me.teldedor.db.history.DailyActivity records and mapped through b.a into
 * handi.DailyActivity objects. When ffilter is set, the list is padded to one entry per day of the
 * range. A single instance, created when the class initializes, owns all three connections until
 * close.
 */
package client.handi;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ipinyou.rpc.dependency.g;
import com.netflix.config.DynamicPropertyFactory;

import convert.b;

import handi.DailyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.teldedor.uid.a;
import me.teldedor.utils.i;

import store.CassandraStore;
import store.KVStore;

/**
 * 对 Handi 服务的客户端，这里的历史数据都是每日活跃列表
 */
public class HistoryClient {

    private KVStore<List<byte[]>> store;
    private KVStore<List<byte[]>> store2;
    private KVStore<List<byte[]>> store3;
    private DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();

    /**
     * This instance is built during static initialization, before the shard sets below are
     * assigned, so the constructor must not use those sets.
     */
    private static final HistoryClient historyClient = new HistoryClient();

    public static final HistoryClient getInstance() {
        return historyClient;
    }

    /**
     * All three stores share one keyspace and differ only in their contact points. A missing
     * contactPoints property passes null to connect.
     */
    private HistoryClient() {
        String keyspace = propertyFactory.getStringProperty("handiKeyspace", "se77en").get();
        store = new CassandraStore(keyspace);
        String seeds = propertyFactory.getStringProperty("contactPoints", null).get();
        store.connect(seeds);

        String seeds2 = propertyFactory.getStringProperty("contactPoints2", null).get();
        store2 = new CassandraStore(keyspace);
        store2.connect(seeds2);

        String seeds3 = propertyFactory.getStringProperty("contactPoints3", null).get();
        store3 = new CassandraStore(keyspace);
        store3.connect(seeds3);
    }

    /**
     * Together the three sets cover shards 0 to 59, with each shard in exactly one set. The
     * repeated 50L in store2Shards has no effect, because it is a set.
     */
    private static final Set<Long> store1Shards = Sets.newHashSet(30L, 33L, 36L, 39L, 42L, 45L, 31L, 34L, 37L, 40L,
            43L, 46L, 32L, 35L, 38L, 41L, 44L, 47L, 0L, 1L, 2L, 3L, 4L, 5L, 9L, 11L, 13L, 15L, 17L, 19L);
    private static final Set<Long> store2Shards = Sets.newHashSet(24L, 25L, 26L, 27L, 28L, 29L, 48L, 49L, 50L, 50L,
            51L, 52L, 53L, 54L, 55L, 56L, 57L, 58L, 59L);
    private static final Set<Long> store3Shards = Sets.newHashSet(6L, 7L, 8L, 10L, 12L, 21L, 14L, 16L, 22L, 18L, 20L,
            23L);

    /**
     * For a shard outside all three sets this returns false without querying any store.
     */
    public boolean exists(String adid) {
        long uid = a.T(adid);
        long shard = a.S(adid);
        boolean exists = false;
        if (store1Shards.contains(shard)) {
            exists = store.exists(shard, uid);
        } else if (store2Shards.contains(shard)) {
            exists = store2.exists(shard, uid);
        } else if (store3Shards.contains(shard)) {
            exists = store3.exists(shard, uid);
        }
        return exists;
    }

    /**
     * 根据 shard 和 uid 从 handi 中读取 byte 格式 数据
     * @return 用户数据的 byte 列表
     */
    protected List<byte[]> get(long shard, long uid, long dateStart, long dateEnd){
        // A shard in none of the sets gets this empty list back.
        List<byte[]> historyActivities = Lists.newArrayList();
        if (store1Shards.contains(shard)) {
            historyActivities = store.get(shard, uid, dateStart, dateEnd);
        } else if (store2Shards.contains(shard)) {
            historyActivities = store2.get(shard, uid, dateStart, dateEnd);
        } else if (store3Shards.contains(shard)) {
            historyActivities = store3.get(shard, uid, dateStart, dateEnd);
        }
        return historyActivities;
    }

    /**
     * Each byte array is decoded as a me.teldedor.db.history.DailyActivity and handed to b.a. The
     * results keep the input order.
     */
    protected List<DailyActivity> convert(List<byte[]> dataList){
        return dataList.stream()
                .map(data -> b.a(new me.teldedor.db.history.DailyActivity().decode(new g(data))))
                .collect(Collectors.toList());
    }

    public List<DailyActivity> get(long shard, long uid, long dateStart, long dateEnd, boolean ffilter){

        List<byte[]> dataList = get(shard, uid, dateStart, dateEnd);

        List<DailyActivity> activities = convert(dataList);
        if (ffilter){
            return continuousDailyActivityList(activities, dateStart, dateEnd);
        }else {
            return activities;
        }
    }

    public List<DailyActivity> get(String adid, long dateStart, long dateEnd, boolean ffilter) {
        long uid = a.T(adid);
        long shard = a.S(adid);

        List<byte[]> dataList = get(shard, uid, dateStart, dateEnd);

        List<DailyActivity> activities = convert(dataList);
        if (ffilter){
            return continuousDailyActivityList(activities, dateStart, dateEnd);
        }else {
            return activities;
        }
    }

    /**
     * Keeps the first activity seen for each day, drops any later activity with the same day, and
     * preserves input order.
     */
    private List<DailyActivity> unique(List<DailyActivity> activities){
        Set<Integer> daySet = Sets.newHashSet();
        List<DailyActivity> newList = Lists.newArrayList();
        for (DailyActivity activity:activities){
            int day = activity.getDay();
            if (!daySet.contains(day)){
                newList.add(activity);
                daySet.add(day);
            }
        }
        return newList;
    }

    public void asyncGet(String adid, long dateStart, long dateEnd, Consumer<List<DailyActivity>> consumer, boolean ffilter) {
        long uid = a.T(adid);
        long shard = a.S(adid);
        KVStore<List<byte[]>> store;
        // Routing here differs from exists and get: any shard outside store1Shards and
        // store3Shards, listed or not, goes to store2.
        if (store1Shards.contains(shard)) {
            store = this.store;
        } else if (store3Shards.contains(shard)) {
            store = this.store3;
        } else {
            store = this.store2;
        }
        // Decoding and the optional padding both run inside the store's callback, so the consumer
        // gets the finished list from there and not from this method.
        store.asyncGet(shard, uid, dateStart, dateEnd, dataList->{
            List<DailyActivity> activities = dataList.stream()
                    .map(data->b.a(new me.teldedor.db.history.DailyActivity().decode(new g(data)))).collect(Collectors.toList());
            if (ffilter){
                consumer.accept(continuousDailyActivityList(activities, dateStart, dateEnd));
            }else {
                consumer.accept(activities);
            }
        });

    }

    /**
     * Fills a LinkedHashMap with a noActivity placeholder for each day value that i.i yields, in
     * that order, then lets stored activities replace placeholders by day. Replacing a key keeps
     * its position, so range order holds. A stored day outside the range is appended at the end,
     * and when a day repeats, the later activity wins. For example, if i.i yields 1, 2, 3 and only
     * day 2 has data, the result is placeholder 1, the day-2 activity, then placeholder 3.
     */
    protected List<DailyActivity> continuousDailyActivityList(List<DailyActivity> activities, long dateStart, long dateEnd) {

        Map<Integer, DailyActivity> activityMap = Maps.newLinkedHashMap();

        i.i(dateStart, dateEnd).forEach(d->{
            activityMap.put(d.intValue(), DailyActivity.noActivity(d.intValue()));
        });

        activities.forEach(d->{
            activityMap.put(d.getDay(), d);
        });

        return new ArrayList<>(activityMap.values());
    }

    /**
     * Shuts down the stores of the one shared instance, which affects every caller of getInstance.
     */
    public void close(){
        store.shutdown();
        store2.shutdown();
        store3.shutdown();
    }

}
