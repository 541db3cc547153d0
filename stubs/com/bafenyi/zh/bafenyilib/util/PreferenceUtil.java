package com.bafenyi.zh.bafenyilib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

/**
 * Stand-in (stubs/) for the preference store of the maker's BFY SDK: the app's SharedPreferences
 * "bfy", on the application handed to BFYConfig.setApp.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences() {
        return BFYConfig.app.getSharedPreferences("bfy", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
