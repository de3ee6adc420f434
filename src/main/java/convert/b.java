/*
 * Copies a stored day into a new handi.DailyActivity, the subclass that the history client hands
 * on. The day goes through the constructor and every other field through its setter. Maps and
 * lists are passed on as the getters return them, with no copy made here.
 */
package convert;

import handi.DailyActivity;

/**
 * Turns a stored day into the type that the history client hands on.
 */
public class b {

    /**
     * A handi activity holding every field of the stored one.
     */
    public static DailyActivity a(me.teldedor.db.history.DailyActivity activity) {
        // Only the day is set through the constructor; a field added to the stored type needs its
        // own line below, or the copy keeps that field's default.
        DailyActivity result = new DailyActivity(activity.getDay());
        result.setVersion(activity.getVersion());
        result.setTotalCount(activity.getTotalCount());
        result.setSameCityCount(activity.getSameCityCount());
        result.setIpCount(activity.getIpCount());
        result.setDistrictCount(activity.getDistrictCount());
        result.setWorkDistrictCount(activity.getWorkDistrictCount());
        result.setHomeDistrictCount(activity.getHomeDistrictCount());
        result.setCellHourCount(activity.getCellHourCount());
        result.setAppCount(activity.getAppCount());
        result.setNetworkCount(activity.getNetworkCount());
        result.setHourCount(activity.getHourCount());
        result.setOsCount(activity.getOsCount());
        result.setBrandCount(activity.getBrandCount());
        result.setKeywordCount(activity.getKeywordCount());
        result.setLbsList(activity.getLbsList());
        result.setAppHourCount(activity.getAppHourCount());
        return result;
    }
}
