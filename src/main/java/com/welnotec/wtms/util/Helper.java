package com.welnotec.wtms.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welnotec.wtms.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * App version and date helpers.
 */
public class Helper {

    /**
     * versionName of the installed app, or "" when it cannot be read.
     */
    public static String getVersion() {
        Context context = BaseApplication.getInstance().context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "yyyy-MM-dd", or "" for null.
     */
    public static String getStringDate(Date date) {
        return getStringDateCustom(date, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or "" for null.
     */
    public static String getStringDatetime(Date date) {
        return getStringDateCustom(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The day as a batch number, "yyyyMMdd" (the same text as StringUtil.time2strFomat).
     */
    public static String getStringDateNYR(Date date) {
        return getStringDateCustom(date, "yyyyMMdd");
    }

    public static String getStringDateCustom(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date getDateAddDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date getDateMinusDay(Date date, int days) {
        return getDateAddDay(date, -days);
    }
}
