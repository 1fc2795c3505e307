package com.tallafen.mygroups.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The "time ago" label of a group, from the server's created_at ("yyyy-MM-dd HH:mm:ss", UTC).
 */
public class TimeUtil {

    /**
     * Milliseconds from createdAt to now, or "" when createdAt can't be read.
     */
    public static String findDifference(String createdAt) {
        // A new format on each call, since SimpleDateFormat is not thread-safe and so none is
        // shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Read as UTC, so created_at means the same instant whatever the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A created_at in the future gives a negative number.
            return String.valueOf(System.currentTimeMillis() - format.parse(createdAt).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * "just now", then minutes, hours and days ago; from 30 days on, or when the difference is
     * unknown, the date itself.
     */
    public static String getTimeAgo(String difference, String createdAt) {
        if (difference.isEmpty()) {
            return createdAt;
        }
        // Whole units, rounded down: 7,260,000 ms is 121 minutes, 2 hours, 0 days, shown as "2
        // hours ago".
        long minutes = Long.parseLong(difference) / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        // Negative differences land here as well and read "just now".
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return ago(minutes, "minute");
        } else if (hours < 24) {
            return ago(hours, "hour");
        } else if (days < 30) {
            return ago(days, "day");
        }
        // The first ten characters, the yyyy-MM-dd part.
        return createdAt.substring(0, 10);
    }

    private static String ago(long count, String unit) {
        // Plural except for a count of exactly 1: "1 day ago", but "3 days ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
