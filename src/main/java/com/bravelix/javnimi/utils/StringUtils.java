/*
 * Joins list items with a delimiter by delegating to Android's TextUtils.join.
 */
package com.bravelix.javnimi.utils;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    public static String join(String delimiter, List<String> parts) {
        return TextUtils.join(delimiter, parts);
    }
}
