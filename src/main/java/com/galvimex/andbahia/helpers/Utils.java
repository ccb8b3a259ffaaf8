/*
 * Date and time helpers built around two input layouts, "yyyy-MM-dd HH:mm:ss" and "MM/dd/yyyy
 * HH:mm:ss", plus an HTML template and a default text size. Most methods build fresh
 * SimpleDateFormat instances per call. formatDate instead reuses formatters cached per pattern in
 * sFormatters and locks each one while formatting. On unparseable input each method has its own
 * fallback: the current time, 0, null or an empty string.
 */
package com.galvimex.andbahia.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class Utils {

    /**
     * Two %s slots: the font color first, then the body content; the link color inside is fixed.
     */
    public final static String WEB_CONTENT =
            "<html><body> <style> a:link {color: #e5e5e2;}</style>" +
                    "<font color='%s'>%s</font></body></html>";

    public final static int defaultTextSize = 15;

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds. A
     * ParseException yields the current time instead, so bad input cannot be told apart from
     * "now".
     */
    public static long convertStringToLong(String inputDate){
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long unixTime;
        try {
            Date date = format.parse(inputDate);
            unixTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            unixTime = new Date().getTime();
        }
        return unixTime;
    }

    /**
     * Date-only variant; the result is midnight at the start of that day in the default time zone,
     * with the same current-time fallback.
     */
    public static long convertBirthdayToLong(String inputDate){
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long unixTime;
        try {
            Date date = format.parse(inputDate);
            unixTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            unixTime = new Date().getTime();
        }
        return unixTime;
    }

    /**
     * Returns 0, the epoch start, on a ParseException; toDate reads the same layout but returns
     * null instead.
     */
    public static long toLong(String date) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            return format.parse(date).getTime();
        } catch (ParseException ignore) {
            return 0;
        }
    }

    public static Date toDate(String date) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            return format.parse(date);
        } catch (ParseException ignore) {
            return null;
        }
    }

	/**
	 * Unlike toDate, the text is taken as GMT, so the same string gives a shifted instant. For
	 * example, at UTC-3 the result is three hours earlier than toDate's.
	 */
	public static Date toDateTimeZone(String text) {
        try {
            final SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            inputFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            return inputFormat.parse(text);
        } catch (ParseException ignore) {
            return null;
        }
    }
	
    /**
     * Shared by formatDate across threads; entries use the Portuguese locale and the default time
     * zone, and nothing here removes them.
     */
    private static final Map<String, SimpleDateFormat> sFormatters = new ConcurrentHashMap<>();

    /**
     * Parses the input as GMT "MM/dd/yyyy HH:mm:ss" and prints it with pattern in the default time
     * zone. Any exception, including one from a bad pattern, returns null.
     */
    public static String format(String date, String pattern) {
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            final SimpleDateFormat outputFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            return outputFormat.format(simpleDateFormat.parse(date));
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String formatDate(String pattern, long timeUTC) {
        return formatDate(pattern, new Date(timeUTC));
    }

    public static String formatDate(String pattern, Date date) {
        final SimpleDateFormat simpleDateFormat = getFormat(pattern);
        // SimpleDateFormat keeps mutable state, so the shared instance is locked while formatting.
        synchronized (simpleDateFormat) {
            return simpleDateFormat.format(date);
        }
    }

    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = sFormatters.get(pattern);
        // A miss creates and stores a formatter, so month and weekday names come out in
        // Portuguese.
        if (format == null) {
            format = new SimpleDateFormat(pattern, new Locale("pt"));
            sFormatters.put(pattern, format);
        }
        return format;
    }

    /**
     * This and the next two methods reformat a "yyyy-MM-dd HH:mm:ss" string and return "" on a
     * ParseException. formatTime keeps the time, formatOnlyDate gives day/month/year, and
     * formatDateTime gives both.
     */
    public static String formatTime(String date) {
        try {
            final SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            final SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return outputFormat.format(simpleDateFormat.parse(date));
        } catch (ParseException ignore) {
            return "";
        }
    }
    
    public static String formatOnlyDate(String date) {
        try {
            final SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            final SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return outputFormat.format(simpleDateFormat.parse(date));
        } catch (ParseException ignore) {
            return "";
        }
    }
    
    public static String formatDateTime(String date) {
        try {
            final SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            final SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            return outputFormat.format(simpleDateFormat.parse(date));
        } catch (ParseException ignore) {
            return "";
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
