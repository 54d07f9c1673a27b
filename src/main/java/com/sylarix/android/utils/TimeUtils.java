package com.sylarix.android.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server dates are ISO-8601 in UTC, "yyyy-MM-dd'T'HH:mm:ss" (a trailing fraction or zone is
 * ignored). Text that does not parse, such as "NA", is returned as it is.
 */
public class TimeUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static Date parse(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }

    // Example: a date two hours back gives "2 hours ago".
    public static String getTimeAgo(Context context, String date) {
        try {
            return DateUtils.getRelativeTimeSpanString(parse(date).getTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            return date;
        }
    }

    public static String formatDate(String date) {
        return formatDate(date, false);
    }

    // Example: "2024-05-01T14:30:00" gives "1 May 2024", or "1 May 2024, 2:30 PM" with the time.
    public static String formatDate(String date, boolean withTime) {
        try {
            return new SimpleDateFormat(withTime ? "d MMM yyyy, h:mm a" : "d MMM yyyy", Locale.getDefault())
                    .format(parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
