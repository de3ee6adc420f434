/*
 * Checks DailyActivity on its own, with no store. It covers aggregation by the add methods, the
 * workday and home split of district counts, run-length merging of triples, dropping of ids below
 * 1, and the encode and decode round trip through the codec's m. THURSDAY and SATURDAY are fixed
 * so that one test sees a workday and a weekend day.
 */
package me.teldedor.db.history;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.ipinyou.rpc.dependency.m;

import ipinyou.utils.TrippleArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DailyActivityTest {

    private static final int THURSDAY = 20261217;
    private static final int SATURDAY = 20261219;

    @Test
    public void aggregatesADay() {
        DailyActivity activity = new DailyActivity(THURSDAY);
        activity.addIpCount(3232235777L, 2);
        activity.addIpCount(3232235777L, 3);
        activity.addIpGpsCity(110000, 110000, 4);
        activity.addIpGpsCity(110000, 310000, 5);
        activity.addApp(7, 9, 1);
        activity.addApp(7, 9, 2);
        activity.addHour(0, 6);
        activity.addKeywords(Lists.newArrayList(11L, 11L), 2);
        activity.addPoint(31.2, 121.5, 3);

        // totalCount is 2 + 3 from the ip counts alone; gps city, app, hour, keyword and point
        // counts leave it unchanged.
        assertEquals(5, activity.getTotalCount());
        assertEquals(ImmutableMap.of(3232235777L, 5), activity.getIpCount());
        // The 4 where ip city equals gps city counts; the 5 where they differ does not.
        assertEquals(4, activity.getSameCityCount());
        assertEquals(ImmutableMap.of(7, 3), activity.getAppCount());
        // App 7 at hour 9 twice becomes one triple with count 1 + 2 = 3.
        assertEquals("[(7, 9, 3)]", activity.getAppHourCount().toString());
        assertEquals(ImmutableMap.of(0, 6), activity.getHourCount());
        // The keyword 11 appears twice in the list, so it gains 2 + 2 = 4.
        assertEquals(ImmutableMap.of(11L, 4), activity.getKeywordCount());
        // A point is kept as text: latitude, longitude, count.
        assertEquals(Lists.newArrayList("31.2,121.5,3"), activity.getLbsList());
        String text = activity.toString();
        assertTrue(text, text.contains("day=20261217") && text.contains("appHourCount=[(7, 9, 3)]"));
    }

    @Test
    public void countsWorkDistrictsOnWorkdaysAndHomeDistrictsAtNight() {
        DailyActivity workday = new DailyActivity(THURSDAY);
        // The district id equals the hour here, so the key sets below name hours.
        for (int hour : new int[] {6, 7, 9, 10, 17, 18, 19, 20}) {
            workday.addDistrictCount(110000, hour, hour, 1);
        }
        assertEquals(8, workday.getDistrictCount().size());
        // Of these hours, 10 and 17 count as work and 6 and 20 as home; 7, 9, 18 and 19 fall in
        // neither, testing both sides of each edge.
        assertEquals(ImmutableSet.of(10, 17), workday.getWorkDistrictCount().keySet());
        assertEquals(ImmutableSet.of(6, 20), workday.getHomeDistrictCount().keySet());

        DailyActivity weekend = new DailyActivity(SATURDAY);
        weekend.addDistrictCount(110000, 10, 10, 1);
        weekend.addDistrictCount(110000, 20, 20, 1);
        // On a Saturday hour 10 adds no work count, yet hour 20 still counts as home.
        assertTrue(weekend.getWorkDistrictCount().isEmpty());
        assertEquals(ImmutableMap.of(20, 1), weekend.getHomeDistrictCount());
    }

    @Test
    public void mergesRunsOnlyIntoTheLastEntry() {
        DailyActivity activity = new DailyActivity(THURSDAY);
        activity.add(5L, 9, 2);
        activity.add(5L, 9, 3);
        activity.add(7L, 9, 1);
        activity.add(5L, 9, 1);
        activity.add(5L, 8, 1);
        // Only a repeat of the last entry's first two values merges: (5, 9) after (7, 9) starts a
        // new entry, and so does (5, 8).
        assertEquals("[(5, 9, 5), (7, 9, 1), (5, 9, 1), (5, 8, 1)]", activity.getCellHourCount().toString());

        TrippleArray<Long, Integer, Integer> runs = new TrippleArray<>();
        // The form that takes a list merges into that list the same way.
        activity.add(runs, 5L, 9, 2);
        activity.add(runs, 5L, 9, 3);
        activity.add(runs, 6L, 9, 1);
        assertEquals("[(5, 9, 5), (6, 9, 1)]", runs.toString());
    }

    @Test
    public void skipsNonPositiveIds() {
        DailyActivity activity = new DailyActivity(THURSDAY);
        // Ids of 0 and below are dropped; for an app, neither its count nor its hour triple is
        // added.
        activity.addApp(0, 9, 1);
        activity.addNetWork(-1, 1);
        activity.addOs(0, 1);
        activity.addBrand(-2, 1);
        assertTrue(activity.getAppCount().isEmpty());
        assertEquals(0, activity.getAppHourCount().size());
        assertTrue(activity.getNetworkCount().isEmpty());
        assertTrue(activity.getOsCount().isEmpty());
        assertTrue(activity.getBrandCount().isEmpty());
    }

    @Test
    public void roundTripKeepsEveryField() {
        DailyActivity activity = fullDay();
        DailyActivity decoded = new DailyActivity().decode(encode(activity));
        // Compared through toString, so the check covers what toString prints.
        assertEquals(activity.toString(), decoded.toString());
    }

    @Test
    public void olderPayloadLeavesLaterFieldsAtDefaults() {
        DailyActivity activity = fullDay();
        // At version 3, cell-hour, brand and lbs come back, but appHourCount returns empty and
        // sameCityCount 0.
        activity.setVersion(3);
        DailyActivity decoded = new DailyActivity().decode(encode(activity));
        assertEquals(3, decoded.getVersion());
        assertEquals(activity.getCellHourCount().toString(), decoded.getCellHourCount().toString());
        assertEquals(activity.getBrandCount(), decoded.getBrandCount());
        assertEquals(activity.getLbsList(), decoded.getLbsList());
        assertEquals(0, decoded.getAppHourCount().size());
        assertEquals(0, decoded.getSameCityCount());
    }

    /**
     * A day with every field set, negative and 64-bit values and non-ASCII text included.
     */
    private static DailyActivity fullDay() {
        DailyActivity activity = new DailyActivity(THURSDAY);
        activity.addIpCount(-3232235777L, 2);
        // The largest long as an ip, with a negative count.
        activity.addIpCount(Long.MAX_VALUE, -1);
        activity.addIpGpsCity(110000, 110000, 3);
        activity.addDistrictCount(110000, 101, 11, 1);
        activity.addDistrictCount(110000, 102, 22, 1);
        activity.add(4601L, 11, 1);
        // A negative cell id with the most negative int as its count.
        activity.add(-4602L, 12, Integer.MIN_VALUE);
        activity.addApp(17, 11, 2);
        activity.addNetWork(1, 2);
        activity.addHour(11, 2);
        activity.addOs(2, 2);
        activity.addBrand(5, 2);
        activity.addKeywords(Lists.newArrayList(Long.MIN_VALUE, 902L), 1);
        activity.addPoint(-33.9, 151.2, 3);
        // Added straight to the getter's list, to check that text outside ASCII comes back.
        activity.getLbsList().add("北京");
        return activity;
    }

    private static byte[] encode(DailyActivity activity) {
        m encoder = new m();
        activity.encode(encoder);
        return encoder.toByteArray();
    }
}
