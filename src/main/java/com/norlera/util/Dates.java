/*
 * Parses timestamp strings through a single-instance enum. It tries a pattern with a zone offset
 * first, then one without.
 */
package com.norlera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum Dates {
  INSTANCE;

  // Tries each pattern in turn and returns the first successful parse
  public Date parseDate(String input) {
    // The zoned pattern must come first. parse ignores trailing text, so the plain pattern would
    // also accept a zoned string and drop its offset.
    String patterns[] = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSS"};

    Date result = null;
    for (String pattern : patterns) {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);

      try {
        result = sdf.parse(input);
        System.out.println(result);

        if (result != null) {
          break;
        }

      } catch (ParseException pe) {

      }
    }
    // Still null when no pattern parses, for example on empty input.
    return result;

  }
}
