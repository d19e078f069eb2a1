/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern; any exception, such as an
 * invalid pattern, is printed and an empty string is returned.
 */
package com.garveria.reader.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String formatDate(long time, String format) {

        String formattedDate = "";

        try {
            Date date = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formattedDate = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }
}
