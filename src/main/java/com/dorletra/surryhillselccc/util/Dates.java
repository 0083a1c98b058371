/*
 * Parses a timestamp string into a Date by trying a fixed list of patterns in order, returning the
 * first one that parses, or null when none does.
 */
package com.dorletra.surryhillselccc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for parsing dates.
 */
public enum Dates {
    INSTANCE;

    // 2015-04-22T00:00:00.0+09:30
    public Date parseDate(String datetime) {
        SimpleDateFormat format;
        // The pattern with a zone offset is tried first because parse reads only a prefix, so the
        // offset-free pattern would also accept zoned input and drop its offset.
        String[] possibleFormats = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ",   // 2015-04-22T00:00:00.0+09:30
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"};   // 2015-04-22T00:00:00.0
        Date date = null;
        for (String possibleFormat : possibleFormats) {
            format = new SimpleDateFormat(possibleFormat, Locale.US);
            try {
                date = format.parse(datetime);
                System.out.println(date);
                if (date != null) {
                    return date;
                }
            } catch (ParseException e) { }
        }

        return date;
    }
}
