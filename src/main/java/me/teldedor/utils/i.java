package me.teldedor.utils;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Day ranges, with days as yyyyMMdd numbers such as 20261217.
 */
public class i {

    /**
     * Every day from dateStart to dateEnd, both included, in order, across month and year ends;
     * empty when dateEnd is before dateStart.
     */
    public static List<Long> i(long dateStart, long dateEnd) {
        List<Long> days = Lists.newArrayList();
        LocalDate end = LocalDate.parse(String.valueOf(dateEnd), DateTimeFormatter.BASIC_ISO_DATE);
        for (LocalDate day = LocalDate.parse(String.valueOf(dateStart), DateTimeFormatter.BASIC_ISO_DATE);
                !day.isAfter(end); day = day.plusDays(1)) {
            days.add(Long.parseLong(day.format(DateTimeFormatter.BASIC_ISO_DATE)));
        }
        return days;
    }
}
