package com.talbero.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host application's date helpers: an XML date-time (with or without the time
 * and zone) as a date.
 */
public class DateUtil {

    public static Date dateStringToDate(String inDate) throws ParseException {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        ParseException last = null;
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(inDate);
            } catch (ParseException e) {
                last = e;
            }
        }
        throw last;
    }
}
