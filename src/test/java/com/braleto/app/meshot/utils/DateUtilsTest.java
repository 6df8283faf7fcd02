package com.braleto.app.meshot.utils;

import com.vellefen.core.utils.DateUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The sticker pop's deadline line: a metadata deadline read by DateUtil.str2date, shown by DateUtils. */
public class DateUtilsTest {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void deadlineTextCountsLeftTimeRoundedUpOrEnded() {
        long minute = 60 * 1000L;
        assertEquals("剩余3天", left(2 * 24 * 60 * minute + 30 * minute));
        assertEquals("剩余2小时", left(90 * minute));
        assertEquals("剩余1分钟", left(30 * 1000L));
        assertEquals("已结束", left(-minute));
        assertEquals("", DateUtils.fromDeadline(DateUtil.str2date("2030-08-31", PATTERN)));
        assertEquals("", DateUtils.fromDeadline(DateUtil.str2date(null, PATTERN)));
    }

    /** The text for a deadline string about millis from now (its milliseconds cut, so a second is added). */
    private static String left(long millis) {
        String deadline = new SimpleDateFormat(PATTERN, Locale.US).format(new Date(System.currentTimeMillis() + millis + 1000));
        return DateUtils.fromDeadline(DateUtil.str2date(deadline, PATTERN));
    }
}
