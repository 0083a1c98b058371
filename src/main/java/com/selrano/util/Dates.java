/*
 * Parses millisecond timestamps, first trying a pattern with a numeric zone offset and then one
 * without an offset, and returns the first successful result.
 */
package com.selrano.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum Dates {

    INSTANCE;

	// Tries each format in turn, with and without a time zone
	public Date parseDate(String stringDate) {

		String[] formats = new String[2];
		formats[0] = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		formats[1] = "yyyy-MM-dd'T'HH:mm:ss.SSS";
		
		Date date = null;
		
		for (String format : formats) {

			// A new formatter for each attempt means no SimpleDateFormat instance is shared
			// between calls.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
			
			try {
				date = simpleDateFormat.parse(stringDate);
				System.out.println(date);
				
				if (date != null)
					return date;
				
			} catch (ParseException e) {}
            
        }
		
		// Still null here when neither pattern could parse the string.
		return date;
		
    }

}
