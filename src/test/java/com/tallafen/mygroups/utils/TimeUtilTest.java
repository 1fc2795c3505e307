package com.tallafen.mygroups.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {

    private static final long MINUTE = 60000;

    private static String label(long millisAgo) {
        return TimeUtil.getTimeAgo(String.valueOf(millisAgo), "2026-01-01 10:00:00");
    }

    @Test
    public void labelsCountTheLargestWholeUnit() {
        assertEquals("just now", label(59 * 1000));
        assertEquals("1 minute ago", label(MINUTE));
        assertEquals("59 minutes ago", label(60 * MINUTE - 1));
        assertEquals("1 hour ago", label(60 * MINUTE));
        assertEquals("23 hours ago", label(24 * 60 * MINUTE - 1));
        assertEquals("2 days ago", label(2 * 24 * 60 * MINUTE));
        assertEquals("2026-01-01", label(30 * 24 * 60 * MINUTE));
    }

    @Test
    public void anUnreadableDateIsShownAsItCame() {
        assertEquals("", TimeUtil.findDifference("yesterday"));
        assertEquals("yesterday", TimeUtil.getTimeAgo("", "yesterday"));
    }
}
