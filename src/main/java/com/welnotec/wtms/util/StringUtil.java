package com.welnotec.wtms.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text checks and the date texts the screens show and send.
 */
public class StringUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String BATCH = "yyyyMMdd";

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or "" for null.
     */
    public static String time2str(Date date) {
        return format(date, DAY_TIME);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or "" for null.
     */
    public static String time2strWithHour(Date date) {
        return format(date, DAY_TIME);
    }

    /**
     * The day as the default batch number, "yyyyMMdd" (the same text as Helper.getStringDateNYR).
     */
    public static String time2strFomat(Date date) {
        return format(date, BATCH);
    }

    /**
     * Parses "yyyy-MM-dd" (a longer text is read up to its day); null for empty or unreadable text.
     */
    public static Date str2Day(String str) {
        return parse(str, DAY);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", or a day alone as "yyyy-MM-dd" (its start); null for empty or
     * unreadable text.
     */
    public static Date str2time(String str) {
        Date date = parse(str, DAY_TIME);
        if (date == null) {
            date = parse(str, DAY);
        }
        return date;
    }

    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String str, String pattern) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
