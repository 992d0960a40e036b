// Replacement for the MIIP framework's settings store, which is not served: values live in SharedPreferences.
package com.drision.miip.datamanager;

import android.content.Context;

public class SharedConfiger {
    private static final String PREFS = "miip_config";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
