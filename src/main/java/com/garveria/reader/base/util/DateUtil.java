package com.garveria.reader.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * time is milliseconds since the epoch, formatted in the default locale and time zone. An
     * invalid pattern yields an empty string.
     */
    public static String formatDate(long time, String format) {

        String formatedDate = "";

        try {
            Date date = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            formatedDate = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatedDate;
    }
}
