/*
 * Parses and formats dates through one cached SimpleDateFormat per pattern, each set to UTC and
 * the device's default locale. Every use locks the shared formatter, since SimpleDateFormat keeps
 * mutable state. formatDateWithDefaultLocale shifts the instant by the device zone offset, so the
 * UTC formatter prints local wall-clock time.
 */
package com.galvimex.andbahia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();
    /**
     * Keyed by pattern string and filled on demand by getFormat.
     */
    private static final Map<String, SimpleDateFormat> sFormatters =
            new ConcurrentHashMap<String, SimpleDateFormat>();

    /**
     * Returns null when the text does not parse; text without a zone is read as UTC.
     */
    public static Date parseDate(String pattern, String string) {
        SimpleDateFormat formatter = getFormat(pattern);
        Date result = null;
        try {
            synchronized (formatter) {
                result = formatter.parse(string);
            }
        } catch (ParseException ignored) {
        }
        return result;
    }

    public static String formatDate(String pattern, long time) {

        return formatDate(pattern, new Date(time));
    }

    /**
     * Example: time 0 with a +3h device offset becomes Date(10,800,000), which formats in UTC as
     * 03:00, the local clock time.
     */
    public static String formatDateWithDefaultLocale(String pattern, long time) {

        return formatDate(pattern, new Date(time + getTimeZoneOffset(time)));
    }

    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat formatter = getFormat(pattern);
        synchronized (formatter) {
            return formatter.format(date);
        }
    }

    /**
     * Two threads can create the same pattern at once and the later put wins; each caller still
     * locks the instance it got. The locale is fixed when the formatter is first created.
     */
    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat result = sFormatters.get(pattern);

        if (result == null) {
            result = new SimpleDateFormat(pattern, Locale.getDefault());
            result.setTimeZone(TimeZone.getTimeZone("UTC"));

            sFormatters.put(pattern, result);
        }

        return result;
    }

    public static long getTimeZoneOffset(long when) {
        // In milliseconds, including any daylight saving in force at that instant.
        return TimeZone.getDefault().getOffset(when);
    }
}
