/*
 * Checks that BadWords counts additions and survives encode and decode through the codec's m and
 * g. Counts added by category or by plain number share one map keyed by long. At version 2 the
 * per-request counts come back; at version 1 only version, day and counts do.
 */
package client;

import com.google.common.collect.ImmutableMap;
import com.ipinyou.rpc.dependency.g;
import com.ipinyou.rpc.dependency.m;

import handi.BadWord;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BadWordsTest {

    @Test
    public void countsAndRoundTripsAtVersionTwoAndOne() {
        BadWords words = new BadWords(20261217);
        words.addBadWord(BadWord.GAMBLING, 3);
        // GAMBLING is ordinal 1, so 3 + 2 leaves 1L mapped to 5.
        words.addBadWord(BadWord.GAMBLING, 2);
        // 7 matches no category, yet is counted as given.
        words.addBadWord(7, 1);
        words.getBwNumReqCount().put(1L, 4);

        BadWords version2 = roundTrip(words);
        assertEquals(ImmutableMap.of(1L, 5, 7L, 1), version2.getBwCount());
        assertEquals(ImmutableMap.of(1L, 4), version2.getBwNumReqCount());

        words.setVersion(1);
        BadWords version1 = roundTrip(words);
        assertEquals(1, version1.getVersion());
        assertEquals(20261217, version1.getDay());
        assertEquals(words.getBwCount(), version1.getBwCount());
        assertTrue(version1.getBwNumReqCount().isEmpty());
    }

    private static BadWords roundTrip(BadWords words) {
        m encoder = new m();
        words.encode(encoder);
        return new BadWords().decode(new g(encoder.toByteArray()));
    }
}
