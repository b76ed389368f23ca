package com.bravelix.javnimi.utils;

import android.content.Context;

public class AppUtils {

    /**
     * Throws Resources.NotFoundException when no string has that name.
     */
    public static String getStringResourceByName(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(resId);
    }
}
