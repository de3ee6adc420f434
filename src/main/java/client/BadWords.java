/*
 * Holds per-day counters keyed by long ids and converts them to and from a versioned binary layout
 * through the encode and decode pair. addBadWord folds each call into bwCount. decode replaces the
 * whole state, version included, and encode then writes the layout that version calls for, so the
 * two must walk the fields in the same order.
 */
package client;

import com.google.common.collect.Maps;
import com.ipinyou.rpc.dependency.c;
import com.ipinyou.rpc.dependency.d;
import com.ipinyou.rpc.dependency.g;
import com.ipinyou.rpc.dependency.h;
import com.ipinyou.rpc.dependency.m;

import handi.BadWord;

import java.io.Serializable;
import java.util.Map;

public class BadWords implements c<BadWords>, d<BadWords>, Serializable{

    /**
     * New objects start at 2. decode overwrites this with the stored value, so a record read back
     * at version 1 is written again without bwNumReqCount.
     */
    private int version = 2;
    protected int day;
    private Map<Long, Integer> bwCount = Maps.newHashMap();
    private Map<Long, Integer> bwNumReqCount = Maps.newHashMap();

    public BadWords(int day){
        this.day = day;
    }

    public BadWords() {
    }

    @Override
    public BadWords decode(g decoder) {
        version = (int) h.a(decoder);
        day = (int) h.a(decoder);
        bwCount = decodeMapLong(decoder);
        if (version >= 2){
            bwNumReqCount = decodeMapLong(decoder);
        }
        return this;
    }

    @Override
    public void encode(m encoder) {
        h.a(version, encoder);
        h.a(day, encoder);
        encodeMapLong(bwCount, encoder);
        if (version >= 2){
            encodeMapLong(bwNumReqCount, encoder);
        }
    }

    /**
     * Writes the entry count, then each key and value in the map's iteration order. decodeMapLong
     * reads the same shape back and rebuilds a map, so entry order does not matter to readers.
     */
    private void encodeMapLong(Map<Long, Integer> map, m encoder){
        h.a(map.size(), encoder);
        map.forEach((k, v) -> {
            h.a(k, encoder);
            h.a(v, encoder);
        });
    }

    /**
     * The bad word's enum ordinal becomes the key, and count is narrowed to int by the cast.
     */
    public void addBadWord(BadWord badWord, long count){
        incrMap(badWord.ordinal(), (int) count);
    }

    public void addBadWord(int badWord, long count){
        incrMap(badWord, (int) count);
    }

    /**
     * A new key starts from 0. For example, calls with key 3 and values 2 and then 5 leave bwCount
     * mapping 3 to 7.
     */
    private void incrMap(long key, int value){
        int v = bwCount.getOrDefault(key, 0);
        bwCount.put(key, v + value);
    }

    /**
     * If a key repeats in the input, the later value replaces the earlier one.
     */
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

    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("BadWords{");
        sb.append("\n\tversion=").append(version);
        sb.append(",\n\t day=").append(day);
        sb.append(",\n\t bwCount=").append(bwCount);
        sb.append(",\n\t bwNumReqCount=").append(bwNumReqCount);
        sb.append('}');
        return sb.toString();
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

    public Map<Long, Integer> getBwCount() {
        return bwCount;
    }

    public void setBwCount(Map<Long, Integer> bwCount) {
        this.bwCount = bwCount;
    }

    public Map<Long, Integer> getBwNumReqCount() {
        return bwNumReqCount;
    }

    public void setBwNumReqCount(Map<Long, Integer> bwNumReqCount) {
        this.bwNumReqCount = bwNumReqCount;
    }
}
