/*
 * Application subclass that sets up shared SDKs at process start, tracks whether any activity is
 * visible, and may open a splash ad page when the app returns from the background. onCreate
 * publishes the instance, initializes helper libraries, configures the SDK through initBfySdk,
 * then registers the lifecycle callbacks. initBfySdk sets initDone once the device identifier is
 * settled, and the foreground path does nothing until that flag is true. The stop callback stamps
 * lastActiveTime, which checkCooldown compares against. initAds reads the identifier that
 * initBfySdk stored under "oaid_", so it depends on that step having run.
 */
package com.vc0.oc2.xgr1.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import app.power.battery.core.util.AdInitUtil;
import app.power.battery.core.util.AdUtil;
import app.power.battery.core.util.OaidHelper;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.vc0.oc2.xgr1.BaseActivity;
import com.vc0.oc2.xgr1.SplashActivity;
import com.vc0.oc2.xgr1.SplashAdActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;

import h.b.n_2;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    /**
     * Set in onCreate; both getters return null before that.
     */
    public static App instance;
    public static List<Integer> intList = new ArrayList<>();
    public static List<String> stringList = new ArrayList<>();
    public String oaid = "";
    /**
     * Number of started but not yet stopped activities; a change from 0 to 1 marks a return to the
     * foreground.
     */
    public int activityCount = 0;
    /**
     * Starts false, so the first activity start of the process is not treated as a return from
     * background and never opens the splash ad from here.
     */
    public boolean inBackground = false;
    public boolean initDone = false;
    public boolean unusedFlag = false;
    /**
     * Stamped when the app goes to the background and then used by checkCooldown as its
     * last-trigger time.
     */
    public long lastActiveTime = 0;

    public static boolean isFirstLaunch;
    public static int adSuppressLevel;

    public static synchronized App getCurrentApp() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext lets classes from secondary dex files load
        // before onCreate runs application code.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run by the init calls below can already reach the instance
        // through the getters.
        instance = this;
        Utils.init(this);
        n_2.b(this);
        BFYConfig.setApp(this);
        initBfySdk();
        registerLifecycleCallbacks();
    }

    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activityCount++;
                // Moving between activities keeps the count above 0, so only a real return from
                // the background, flagged by onActivityStopped, gets past these two checks.
                if (activityCount == 1) {
                    if (inBackground) {
                        Log.e("MyApplication", "onActivityStarted: 应用进入前台");
                        inBackground = false;
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).onAppStateChanged(2, null);
                        }
                        // The foreground ad passes these gates in order: SDK init finished, 700 ms
                        // cooldown, suppress level zero, no one-shot banAd, not a splash page, not
                        // ad-free.
                        if(!initDone){
                            return;
                        }
                        // Example: the app went to the background at t=10,000 ms and returns at
                        // 10,500; 500 < 700, so no ad. Returning at 11,000 passes and sets
                        // lastActiveTime to 11,000.
                        if(checkCooldown(700)) return;

                        if (adSuppressLevel != 0) {
                            return;
                        }
                        // banAd suppresses exactly one return to the foreground and is cleared as
                        // it is used.
                        if(PreferenceUtil.getBoolean("banAd",false)){
                            PreferenceUtil.put("banAd",false);
                            return;
                        }

                        // Keeps the splash ad page from being opened on top of a splash page.
                        if(activity instanceof SplashActivity || activity instanceof SplashAdActivity){
                            return;
                        }
                        // Show the splash ad when the app comes back to the foreground
                        if(!AdUtil.isAdFree()){
                            if(activity instanceof BFYBaseActivity){
                                // Started 100 ms later on the current thread's looper, and skipped
                                // if the activity has begun finishing in the meantime.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!activity.isFinishing()) {
                                            activity.startActivity(new Intent(activity, SplashAdActivity.class));
                                        }
                                    }
                                },100);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activityCount--;
                // The !inBackground check keeps the background steps from repeating if the count
                // drops to zero or below more than once.
                if (activityCount <= 0 && !inBackground) {
                    Log.e("MyApplication", "onActivityStopped: 应用进入后台");
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onAppStateChanged(3, null);
                    }
                    inBackground = true;
                    lastActiveTime = System.currentTimeMillis();
                    PreferenceUtil.put("banService",false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public final void initBfySdk() {
        // An empty stored "oaid_" means no lookup has finished on this install. A failed lookup
        // stores "error", so later launches take the else branch instead of retrying.
        if (SPStaticUtils.getString("oaid_", "").equals("")) {
            // Initializes immediately without an identifier, then again with it when the lookup
            // reports back.
            BFYConfig.init(AppUtils.getAppPackageName(), AppUtils.getAppName(), "YOUR_BFY_APP_ID", "YOUR_BFY_APP_SECRET", AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "oppo", instance);
            new OaidHelper(new OaidHelper.Callback() {
                @Override
                public void onSuccess(@NonNull String oaid) {
                    SPStaticUtils.put("oaid_", oaid);
                    App.this.oaid = oaid;
                    // Posted to the main looper so the second init and the initDone write run on
                    // the main thread, where the lifecycle callbacks read the flag.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        BFYConfig.init(AppUtils.getAppPackageName(), AppUtils.getAppName(), "YOUR_BFY_APP_ID", "YOUR_BFY_APP_SECRET", AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "oppo", App.this.oaid, App.getInstance());
                        App.this.initDone = true;
                    });
                }

                @Override
                public void onFailure(@NonNull String errMsg) {
                    // Assigns the oaid field, since this callback's parameter is the error
                    // message.
                    oaid = "error";
                    SPStaticUtils.put("oaid_", oaid);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        BFYConfig.init(AppUtils.getAppPackageName(), AppUtils.getAppName(), "YOUR_BFY_APP_ID", "YOUR_BFY_APP_SECRET", AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "oppo", App.this.oaid, App.getInstance());
                        App.this.initDone = true;
                    });
                }
            }).requestOaid(this);
        } else {
            BFYConfig.init(AppUtils.getAppPackageName(), AppUtils.getAppName(), "YOUR_BFY_APP_ID", "YOUR_BFY_APP_SECRET", AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "oppo", SPStaticUtils.getString("oaid_", ""), instance);
            // With a stored identifier there is a single synchronous init, so initDone is already
            // true when onCreate returns.
            initDone = true;
        }
    }

    // Returns true when called again within the given number of milliseconds
    public final boolean checkCooldown(int cooldownTime) {
        // lastActiveTime is updated only when the call is outside the window, so repeated calls
        // inside it do not extend the window.
        long now = System.currentTimeMillis();
        if (now - lastActiveTime < cooldownTime) {
            return true;
        }
        lastActiveTime = now;
        return false;
    }

    public void initAds() {
        String oaid = SPStaticUtils.getString("oaid_", "");
        // An empty value or "error" means no identifier is known, so none is passed to the ad SDK.
        if (!TextUtils.isEmpty(oaid) && !oaid.equals("error")) {
            BFYAdMethod.setOAID(oaid);
        }

        // Android ID is requested only when the config value "reportUserData" is exactly "true"; a
        // missing key yields "" and therefore false.
        BFYAdMethod.setIsRequestAndroidId(BFYConfig.getOtherParamsForKey("reportUserData", "").equals("true"));
        BFYAdMethod.initAd(instance, AppUtils.getAppPackageName() + "_android", true, AdInitUtil.getInitParams(), false);
    }
}
