package me.teldedor.base.enums;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The type of a day: a workday or a day of the weekend.
 */
public enum c {
    WORKDAY,
    WEEKEND;

    /**
     * @param day a yyyyMMdd day, such as 20261217
     * @return WEEKEND for a Saturday or Sunday, WORKDAY otherwise
     */
    public static c k(long day) {
        DayOfWeek dayOfWeek = LocalDate.parse(String.valueOf(day), DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek();
        return dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY ? WEEKEND : WORKDAY;
    }
}
