/*
 * Renders a Date or Enum as a double-quoted string, returning null for null input.
 */
package com.bravelix.javnimi.utils;

import java.util.Date;

public class DBUtils {

    public static String formatDateDbDefault(Date date) {
        if (date == null)
            return null;
        return "\"" + TimeHelper.DATE_FORMAT_DB_DEFAULT.format(date) + "\"";
    }

    public static String formatEnumDbDefault(Enum type) {

        if (type == null)
            return null;
        // Quotes the enum's toString() value.
        return "\"" + type + "\"";
    }
}
