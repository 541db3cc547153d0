package com.bfy.adlibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in (stubs/) for the maker's ad SDK: shows no ad, logs each call, and reports each ad
 * watched (a reward ad rewards) and closed.
 */
public class BFYAdMethod {
    public interface AdListener {
        default void onRewarded() {
        }

        void onClose();
    }

    public static void setOAID(String oaid) {
        Log.i("BFYAdMethod", "setOAID " + oaid);
    }

    public static void setIsRequestAndroidId(boolean requestAndroidId) {
        Log.i("BFYAdMethod", "setIsRequestAndroidId " + requestAndroidId);
    }

    public static void initAd(Application application, String appKey, boolean enabled, String initParams, boolean debug) {
        Log.i("BFYAdMethod", "initAd " + appKey + " " + initParams);
    }

    public static void showSplashAd(Activity activity, AdListener listener) {
        Log.i("BFYAdMethod", "showSplashAd");
        new Handler(Looper.getMainLooper()).post(listener::onClose);
    }

    public static void showRewardVideoAd(Activity activity, AdListener listener) {
        Log.i("BFYAdMethod", "showRewardVideoAd");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewarded();
            listener.onClose();
        });
    }
}
