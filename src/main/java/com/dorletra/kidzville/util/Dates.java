/*
 * Parses timestamp strings by trying two patterns in order, first with a zone offset and then
 * without one. It returns the first successful result, or null when neither pattern matches.
 */
package com.dorletra.kidzville.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum Dates {
    INSTANCE;

    public Date parseDate(String dateString) {
        Date parsedDate = null;
        String dateFormat;
        SimpleDateFormat dateFormatter;
        String[] dateFormats = { "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSS"};

        for (int i=0; i < dateFormats.length; i++) {
            dateFormat = dateFormats[i];

            // A new formatter is built for each attempt, so no SimpleDateFormat is shared between
            // calls. A string without an offset fails the first pattern and is read by the second
            // in the device's default time zone.
            dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);

            try {
                parsedDate = dateFormatter.parse(dateString);
                System.out.println(parsedDate);

                if (parsedDate != null) {
                    break;
                }
            } catch (ParseException e) {
                //Try a different format
            }
        }

        return parsedDate;
    }
}
