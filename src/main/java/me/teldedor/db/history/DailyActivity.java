/*
 * Accumulates one user's activity for a single day and serializes it in a versioned layout. The
 * counters are keyed by IP, district, app, network, hour, OS, brand and keyword; there are also
 * cell/hour and app/hour triples, location strings and a same-city count. The add methods update
 * these counters, most of them through the two incrMap overloads. decode and encode walk the
 * fields in one fixed order that both must keep. Sections added in later layout versions are read
 * and written only when version is high enough, so version decides which sections exist.
 */
package me.teldedor.db.history;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ipinyou.rpc.dependency.c;
import com.ipinyou.rpc.dependency.d;
import com.ipinyou.rpc.dependency.g;
import com.ipinyou.rpc.dependency.h;
import com.ipinyou.rpc.dependency.m;
import com.ipinyou.rpc.dependency.p;

import ipinyou.utils.Tripple;
import ipinyou.utils.TrippleArray;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DailyActivity implements c<DailyActivity>, d<DailyActivity>, Serializable{

    /**
     * New objects start at 5. decode replaces this with the stored value, and encode then writes
     * only the sections that value allows, so a record keeps its layout when read and written
     * back.
     */
    int version = 5;

    protected int day;
    /**
     * 每日请求总数
     */
    protected int totalCount;
    /**
     * 按 IP 统计的请求次数
     */
    protected Map<Long, Integer> ipCount = Maps.newHashMap();
    /**
     * Counts only requests whose two city ids are equal, and leaves totalCount unchanged. For
     * example, (7, 7, 3) adds 3 to sameCityCount, while (7, 8, 3) adds nothing.
     */
    public void addIpGpsCity(long ipCity, long gpsCity, int count){
        if (ipCity == gpsCity){
            sameCityCount += count;
        }
    }
    /**
     * Updates ipCount and totalCount together, so totalCount stays the sum of the counts added
     * here unless a setter or decode replaces either one.
     */
    public void addIpCount(long ip, int count){
        incrMap(ipCount, ip, count);
        totalCount += count;
    }

    /**
     * 构造方法，每天一次
     */
    public DailyActivity(int day){
        this.day = day;
    }

    public DailyActivity(){}

    protected int sameCityCount;

    protected Map<Integer, Integer> districtCount = Maps.newHashMap();
    /**
     * Every call adds to districtCount. Work and home counts depend on the hour and on the day
     * type that c.k returns for day. For example, hour 15 on a WORKDAY also adds to
     * workDistrictCount, hour 22 adds to homeDistrictCount, and hour 18 adds to neither. The two
     * hour ranges never overlap, so one call never feeds both.
     */
    public void addDistrictCount(long ipcity, int district, int hour, int count){
        incrMap(districtCount, district, count);
        // 工作日 10-17 点计入工作地，20 点以后或 6 点以前计入居住地
        me.teldedor.base.enums.c dayType = me.teldedor.base.enums.c.k(day);
        if (hour >= 10 && hour <= 17 && dayType == me.teldedor.base.enums.c.WORKDAY){
            incrMap(workDistrictCount, district, count);
        }
        // Hour 6 itself counts as home, because the test uses <=.
        if (hour >= 20 || hour <= 6){
            incrMap(homeDistrictCount, district, count);
        }

    }
    protected Map<Integer, Integer> workDistrictCount = Maps.newHashMap();
    protected Map<Integer, Integer> homeDistrictCount = Maps.newHashMap();

    /**********************   基站信息 ***********************/
    protected TrippleArray<Long, Integer, Integer> cellHourCount = new TrippleArray<>(); // cell h c
    /**
     * Merges into the entry that current() returns only when that entry's first two values equal
     * valueA and valueB, adding valueC to its count. Otherwise, or when current() is null, a new
     * entry is added. The boxed values from getValueA and getValueB are unboxed against the
     * primitive arguments, so the comparison is numeric. For example, if current() holds (5, 9,
     * 2), adding (5, 9, 3) makes it (5, 9, 5), while adding (6, 9, 1) creates a new entry.
     */
    public void add(TrippleArray<Long, Integer, Integer> trippleArray, long valueA, int valueB, int valueC){

        Tripple<Long, Integer, Integer> current = trippleArray.current();
        if (current == null){
            trippleArray.add(valueA, valueB, valueC);
        }else {
            if (current.getValueA() == valueA && current.getValueB() == valueB){ // 相邻
                current.setValueC(valueC + current.getValueC());
            }else {
                trippleArray.add(valueA, valueB, valueC);
            }
        }
    }

    /**
     * Applies the same merge rule as the generic add, to cellHourCount.
     */
    public void add(long cell, int hour, int count){
        Tripple<Long, Integer, Integer> current = cellHourCount.current();
        if (current == null){
            cellHourCount.add(cell, hour, count);
        }else {
            if (current.getValueA() == cell && current.getValueB() == hour){ // 相邻
                current.setValueC(count + current.getValueC());
            }else {
                cellHourCount.add(cell, hour, count);
            }
        }
    }
    // 基站信息 <<<<<<<<<<<<<<<<<<<<<<
    //##################################### APP 活跃 ##################################################################################################################################################
    protected Map<Integer, Integer> appCount = Maps.newHashMap();
    /**
     * An id of 0 or below is skipped for both structures. The int app id widens to long to serve
     * as the first value of the appHourCount triple.
     */
    public void addApp(int app, int hour, int count){
        if (app > 0){
            incrMap(appCount, app, count);
            add(appHourCount, app, hour, count); // app h c
        }
    }

    protected Map<Integer, Integer> networkCount = Maps.newHashMap();
    /**
     * A network of 0 or below is not counted, the same rule that addOs and addBrand use.
     */
    public void addNetWork(int network, int count){
        if (network > 0){
            this.incrMap(networkCount, network, count);
        }
    }

    protected Map<Integer, Integer> hourCount = Maps.newHashMap();
    /**
     * Has no range check, so any hour, even a negative one, becomes a key.
     */
    public void addHour(int hour, int count){
        this.incrMap(hourCount, hour, count);
    }

    protected Map<Integer, Integer> osCount = Maps.newHashMap();
    public void addOs(int os, int count){
        if (os > 0){
            incrMap(osCount, os, count);
        }
    }

    protected Map<Integer, Integer> brandCount = Maps.newHashMap();
    public void addBrand(int brand, int count){
        if (brand > 0){
            this.incrMap(brandCount, brand, count);
        }
    }

    /**
     * 用户搜索的关键字
     */
    protected Map<Long, Integer> keywordCount = Maps.newHashMap();
    /**
     * Each element counts separately, so a keyword repeated in the list gets count added once per
     * appearance.
     */
    public void addKeywords(List<Long> keywordList, int count){
        keywordList.forEach(k-> incrMap(keywordCount, k, count));
    }

    /**
     * A missing key starts from 0. The sum is plain int addition and wraps past Integer.MAX_VALUE.
     */
    public void incrMap(Map<Long, Integer> map, long key, int count){
        int old = map.getOrDefault(key, 0);
        map.put(key, old + count);
    }

    public void incrMap(Map<Integer, Integer> map, int key, int count){
        int old = map.getOrDefault(key, 0);
        map.put(key, old + count);
    }

    /**
     * 经纬度信息
     */
    public List<String> lbsList = Lists.newArrayList();
    /**
     * Joins lat, lng and precision with commas using Java's default number text. For example,
     * (39.9, 116.4, 3) becomes 39.9,116.4,3.
     */
    public void addPoint(double lat, double lng, int precision){
        lbsList.add(lat + "," + lng + "," + precision);
    }
    public void setLbsList(List<String> lbsList) {
        this.lbsList = lbsList;
    }


    /**
     * Wraps the bytes and runs the full decode below.
     */
    public DailyActivity decode(byte[] data){
        return decode(new g(data));
    }

    /**
     * Reads fields in exactly the order encode writes them, so changing one side alone misaligns
     * every later field. Newer sections are read only when the stored version reaches them. For an
     * older record, brandCount, lbsList, appHourCount and sameCityCount keep whatever this object
     * already held.
     */
    @Override
    public DailyActivity decode(g decoder){
        this.version = (int) h.a(decoder);
        day = (int) h.a(decoder);
        this.totalCount = (int) h.a(decoder);
        this.ipCount = decodeMapLong(decoder);
        this.districtCount = decodeMap(decoder);
        this.workDistrictCount = decodeMap(decoder);
        this.homeDistrictCount = decodeMap(decoder);
        this.appCount = decodeMap(decoder);
        this.networkCount = decodeMap(decoder);
        this.hourCount = decodeMap(decoder);
        this.osCount = decodeMap(decoder);
        this.keywordCount = decodeMapLong(decoder);

        // ipCount 在格式中出现两次，以后一份为准
        this.ipCount = decodeMapLong(decoder);
        this.cellHourCount = decodeTrippleArray(decoder);

        if (version >= 2){
            this.brandCount = decodeMap(decoder);
        }
        if (version >= 3){
            this.lbsList = decodeStringList(decoder);
        }
        if (version >= 4){
            this.appHourCount = decodeTrippleArray(decoder);
        }
        if (version >= 5){
            this.sameCityCount = (int) h.a(decoder);
        }

        return this;
    }

    /**
     * Writes ipCount a second time after keywordCount so the layout matches what decode reads.
     * Dropping either copy shifts every field after it.
     */
    @Override
    public void encode(m encoder) {

        h.a(version, encoder);
        h.a(day, encoder);
        h.a(totalCount, encoder);
        encodeMapLong(ipCount, encoder);
        encodeMap(districtCount, encoder);
        encodeMap(workDistrictCount, encoder);
        encodeMap(homeDistrictCount, encoder);
        encodeMap(appCount, encoder);
        encodeMap(networkCount, encoder);
        encodeMap(hourCount, encoder);
        encodeMap(osCount, encoder);
        encodeMapLong(keywordCount, encoder);
        encodeMapLong(ipCount, encoder);
        encodeTrippleArray(cellHourCount, encoder);

        if (version >= 2){
            encodeMap(brandCount, encoder);
        }
        if (version >= 3){
            encodeStringList(lbsList, encoder);
        }
        if (version >= 4){
            encodeTrippleArray(appHourCount, encoder);
        }
        if (version >= 5){
            h.a(sameCityCount, encoder);
        }
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("version", version)
                .add("day", day)
                .add("totalCount", totalCount)
                .add("sameCityCount", sameCityCount)
                .add("ipCount", ipCount)
                .add("districtCount", districtCount)
                .add("workDistrictCount", workDistrictCount)
                .add("homeDistrictCount", homeDistrictCount)
                .add("cellHourCount", cellHourCount)
                .add("appCount", appCount)
                .add("networkCount", networkCount)
                .add("hourCount", hourCount)
                .add("osCount", osCount)
                .add("brandCount", brandCount)
                .add("keywordCount", keywordCount)
                .add("lbsList", lbsList)
                .add("appHourCount", appHourCount)
                .toString();
    }

    /**
     * Reads each entry as a long followed by two values cast to int, matching encodeTrippleArray.
     * A size of 0 returns an empty array.
     */
    private TrippleArray<Long, Integer, Integer> decodeTrippleArray(g decoder) {
        int size = (int) h.a(decoder);
        TrippleArray<Long, Integer, Integer> trippleArray = new TrippleArray<>();
        if (size == 0) return trippleArray;
        for (int i = 0; i < size; i++) {
            long k1 = h.a(decoder);
            int k2 = (int) h.a(decoder);
            int v = (int) h.a(decoder);
            trippleArray.add(k1, k2, v);
        }
        return trippleArray;
    }

    /**
     * Writes the count first so that decodeStringList knows how many strings follow.
     */
    private void encodeStringList(List<String> stringList, m encoder){
        int size = stringList.size();
        h.a(size, encoder);
        for (int i = 0; i < size; i++) {
            p.a(stringList.get(i), encoder);
        }
    }

    private void encodeTrippleArray(TrippleArray<Long, Integer, Integer> trippleArray, m encoder){
        int size = trippleArray.size();
        h.a(size, encoder);
        for (int i = 0; i < size; i++) {
            Tripple<Long, Integer, Integer> tripple = trippleArray.get(i);
            h.a(tripple.getValueA(), encoder);
            h.a(tripple.getValueB(), encoder);
            h.a(tripple.getValueC(), encoder);
        }
    }

    /**
     * Entry order follows HashMap iteration. Decoding rebuilds a map, so readers never depend on
     * that order.
     */
    private void encodeMapLong(Map<Long, Integer> map, m encoder){
        h.a(map.size(), encoder);
        map.forEach((k, v) -> {
            h.a(k, encoder);
            h.a(v, encoder);
        });
    }

    private List<String> decodeStringList(g decoder){
        int size = (int) h.a(decoder);
        List<String> stringList= Lists.newArrayList();
        for (int i = 0; i < size; i++) {
            stringList.add(p.c(decoder));
        }
        return stringList;
    }

    private Map<Long, Integer> decodeMapLong(g decoder){
        int size = (int) h.a(decoder);
        Map<Long, Integer> map = Maps.newHashMap();
        if (size == 0) return map;
        for (int i = 0; i < size; i++) {
            long k = h.a(decoder);
            int v = (int)h.a(decoder);
            map.put(k, v);
        }
        return map;
    }

    /**
     * Keys are cast to int from the decoded value. When a key repeats, the last value read is
     * kept.
     */
    private Map<Integer, Integer> decodeMap(g decoder){
        int size = (int) h.a(decoder);
        Map<Integer, Integer> map = Maps.newHashMap();
        if (size == 0) return map;
        for (int i = 0; i < size; i++) {
            int k = (int) h.a(decoder);
            int v = (int)h.a(decoder);
            map.put(k, v);
        }
        return map;
    }

    private void encodeMap(Map<Integer, Integer> map, m encoder){
        h.a(map.size(), encoder);
        map.forEach((k, v) -> {
            h.a(k, encoder);
            h.a(v, encoder);
        });
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSameCityCount() {
        return sameCityCount;
    }

    public void setSameCityCount(int sameCityCount) {
        this.sameCityCount = sameCityCount;
    }

    /**
     * Getters return the field itself, so changes a caller makes to the map alter this object and
     * what encode writes.
     */
    public Map<Long, Integer> getIpCount() {
        return ipCount;
    }

    public void setIpCount(Map<Long, Integer> ipCount) {
        this.ipCount = ipCount;
    }

    public Map<Integer, Integer> getDistrictCount() {
        return districtCount;
    }

    public void setDistrictCount(Map<Integer, Integer> districtCount) {
        this.districtCount = districtCount;
    }

    public Map<Integer, Integer> getWorkDistrictCount() {
        return workDistrictCount;
    }

    public void setWorkDistrictCount(Map<Integer, Integer> workDistrictCount) {
        this.workDistrictCount = workDistrictCount;
    }

    public Map<Integer, Integer> getHomeDistrictCount() {
        return homeDistrictCount;
    }

    public void setHomeDistrictCount(Map<Integer, Integer> homeDistrictCount) {
        this.homeDistrictCount = homeDistrictCount;
    }

    public void setCellHourCount(TrippleArray<Long, Integer, Integer> cellHourCount) {
        this.cellHourCount = cellHourCount;
    }

    public TrippleArray<Long, Integer, Integer> getAppHourCount() {
        return appHourCount;
    }

    public void setAppHourCount(TrippleArray<Long, Integer, Integer> appHourCount) {
        this.appHourCount = appHourCount;
    }

    public List<String> getLbsList() {
        return lbsList;
    }

    public Map<Integer, Integer> getAppCount() {
        return appCount;
    }

    public void setAppCount(Map<Integer, Integer> appCount) {
        this.appCount = appCount;
    }

    public Map<Integer, Integer> getNetworkCount() {
        return networkCount;
    }

    public void setNetworkCount(Map<Integer, Integer> networkCount) {
        this.networkCount = networkCount;
    }

    public Map<Integer, Integer> getHourCount() {
        return hourCount;
    }

    public void setHourCount(Map<Integer, Integer> hourCount) {
        this.hourCount = hourCount;
    }

    public Map<Integer, Integer> getOsCount() {
        return osCount;
    }

    public void setOsCount(Map<Integer, Integer> osCount) {
        this.osCount = osCount;
    }

    public Map<Integer, Integer> getBrandCount() {
        return brandCount;
    }

    public void setBrandCount(Map<Integer, Integer> brandCount) {
        this.brandCount = brandCount;
    }

    public Map<Long, Integer> getKeywordCount() {
        return keywordCount;
    }

    public void setKeywordCount(Map<Long, Integer> keywordCount) {
        this.keywordCount = keywordCount;
    }

    public TrippleArray<Long, Integer, Integer> getCellHourCount() {
        return cellHourCount;
    }

    /**
     * Although declared last, this field is initialized with the other field initializers before
     * any constructor body runs, so addApp can use it on a new object.
     */
    protected TrippleArray<Long, Integer, Integer> appHourCount = new TrippleArray<>();
}
