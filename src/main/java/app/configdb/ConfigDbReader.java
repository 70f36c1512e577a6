/* Date-window check for the remote manifest entries. */
package app.configdb;

import android.text.TextUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

public final class ConfigDbReader {

    /**
     * Whether nowMillis lies inside the ISO-8601 window [start, end]. An empty bound is open; a
     * date without time covers its whole day; a time without offset is local; a bad bound fails.
     */
    public static boolean isInRange(String start, String end, long nowMillis) {
        try {
            return (TextUtils.isEmpty(start) || parse(start, false) <= nowMillis) && (TextUtils.isEmpty(end) || nowMillis <= parse(end, true));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static long parse(String time, boolean end) {
        time = time.trim();
        if (time.length() == 10) {
            LocalDate date = LocalDate.parse(time);
            return (end ? date.plusDays(1) : date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - (end ? 1 : 0);
        }
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(time, ZonedDateTime::from, LocalDateTime::from);
        ZonedDateTime zoned = parsed instanceof ZonedDateTime ? (ZonedDateTime) parsed : ((LocalDateTime) parsed).atZone(ZoneId.systemDefault());
        return zoned.toInstant().toEpochMilli();
    }
}
