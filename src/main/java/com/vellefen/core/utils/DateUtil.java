package com.vellefen.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Parses str with the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". Returns null for a null or
     * unparsable string.
     */
    public static Date str2date(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
