package com.braleto.app.meshot.utils;

import java.util.Date;

public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Time left until the deadline, e.g. "剩余3天", "剩余5小时", "剩余12分钟"; "已结束" once it has
     * passed, "" for no deadline. Parts of a unit are rounded up.
     */
    public static String fromDeadline(Date deadline) {
        if (deadline == null) {
            return "";
        }
        long left = deadline.getTime() - System.currentTimeMillis();
        if (left <= 0) {
            return "已结束";
        } else if (left >= DAY) {
            return "剩余" + (left + DAY - 1) / DAY + "天";
        } else if (left >= HOUR) {
            return "剩余" + (left + HOUR - 1) / HOUR + "小时";
        }
        return "剩余" + (left + MINUTE - 1) / MINUTE + "分钟";
    }
}
