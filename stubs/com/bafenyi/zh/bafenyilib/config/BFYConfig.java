package com.bafenyi.zh.bafenyilib.config;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in (stubs/) for the maker's BFY SDK set-up: logs each init; the server's parameters are
 * this machine's system properties "bfy." + key.
 */
public class BFYConfig {
    public static Application app;

    public static void setApp(Application application) {
        app = application;
    }

    public static void init(String packageName, String appName, String appId, String appSecret, String versionName,
                            String versionCode, String channel, Application application) {
        init(packageName, appName, appId, appSecret, versionName, versionCode, channel, "", application);
    }

    public static void init(String packageName, String appName, String appId, String appSecret, String versionName,
                            String versionCode, String channel, String oaid, Application application) {
        Log.i("BFYConfig", "init " + packageName + " " + versionName + " oaid=" + oaid);
    }

    public static String getOtherParamsForKey(String key, String defaultValue) {
        return System.getProperty("bfy." + key, defaultValue);
    }
}
