/*
 * Tests the app's start-up path: SDK init with an OAID from the stubbed lookup, ad set-up from the
 * launcher, and the splash ad when the app returns from the background. Each test sets up its case
 * through system properties that the stubs read, the SPStaticUtils and PreferenceUtil stores, the
 * app's initDone and lastActiveTime fields, and AdUtil.adFree. It then checks the log lines that
 * the stubs write under their own tags and the activities that were started.
 */
package com.vc0.oc2.xgr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import app.power.battery.core.util.AdUtil;

/** Start-up: SDK init with the OAID, ads init from the launcher, splash ad on return. */
public class StartupTest extends AppTestBase {
    /**
     * This matches the BFYConfig stub's log format of package, versionName and then "oaid=", so
     * the expected versionName is 1.0.
     */
    private static final String INIT = "init com.vc0.oc2.xgr1 1.0 ";

    @Test
    public void firstStartInitsWithoutThenWithTheOaid() {
        System.setProperty("oaid", "A1B2");
        app.initDone = false;
        app.initBfySdk();
        idle();
        // Two inits are expected: one straight away with an empty OAID, and one after the lookup
        // answers A1B2. The answer is also kept under "oaid_".
        assertEquals(List.of(INIT + "oaid=", INIT + "oaid=A1B2"), logs("BFYConfig"));
        assertEquals("A1B2", SPStaticUtils.getString("oaid_"));
        assertTrue(app.initDone);
    }

    @Test
    public void failedLookupInitsWithErrorAndLaterStartsSkipIt() {
        app.initBfySdk();
        idle();
        // When the lookup fails, the second init uses "error" and that value is stored in place of
        // an OAID.
        assertEquals(List.of(INIT + "oaid=", INIT + "oaid=error"), logs("BFYConfig"));
        assertEquals("error", SPStaticUtils.getString("oaid_"));

        ShadowLog.clear();
        System.setProperty("oaid", "A1B2");
        app.initDone = false;
        app.initBfySdk();
        // With "error" already stored, only one init is expected, using the stored value. No idle
        // is needed, and the A1B2 property set above is not used.
        assertEquals(List.of(INIT + "oaid=error"), logs("BFYConfig"));
        assertTrue(app.initDone);
    }

    @Test
    public void launcherInitsAdsByTheStoredOaidAndOpensHome() {
        SPStaticUtils.put("oaid_", "A1B2");
        System.setProperty("bfy.reportUserData", "true");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The expected order is the stored OAID, then the Android-ID flag, then initAd with the
        // package name plus "_android" and the ad-id JSON.
        assertEquals(List.of("setOAID A1B2", "setIsRequestAndroidId true",
                "initAd com.vc0.oc2.xgr1_android {\"splash\":\"YOUR_SPLASH_AD_ID\",\"reward\":\"YOUR_REWARD_AD_ID\"}"), logs("BFYAdMethod"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ShadowLog.clear();
        SPStaticUtils.put("oaid_", "error");
        System.setProperty("bfy.reportUserData", "yes");
        app.initAds();
        // The flag comes from the "bfy.reportUserData" parameter: "true" gave true above, and
        // "yes" gives false here.
        assertEquals("setIsRequestAndroidId false", logs("BFYAdMethod").get(0));
    }

    /** Sends the app to the background, moves its leaving awayMillis back, and brings it to the front. */
    private Intent leaveAndReturn(ActivityController<MainActivity> home, long awayMillis) {
        home.pause().stop();
        // Moving lastActiveTime back makes the app appear to have been away for awayMillis without
        // any real waiting.
        app.lastActiveTime -= awayMillis;
        home.restart().resume();
        // Idling 100 ms runs work posted to the main looper, such as an activity start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void returnAfter700msShowsTheSplashAdOnce() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        assertTrue(app.initDone);

        // 800 ms away is past the 700 ms threshold, so a splash ad is expected.
        Intent splashAd = leaveAndReturn(home, 800);
        assertEquals(List.of("onAppStateChanged 3 on MainActivity", "onAppStateChanged 2 on MainActivity"), logs("BaseActivity"));
        assertEquals(SplashAdActivity.class.getName(), splashAd.getComponent().getClassName());
        // Only one activity start is expected, so the ad opens once.
        assertNull(shadowOf(app).getNextStartedActivity());

        SplashAdActivity ad = Robolectric.buildActivity(SplashAdActivity.class, splashAd).setup().get();
        // Idling runs the stub's posted onClose, after which the ad activity is expected to be
        // finishing.
        idle();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void noSplashAdWithinCooldownOnBanAdOrWhenAdFree() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        // Returning after 0 ms is inside the cooldown.
        assertNull(leaveAndReturn(home, 0));

        PreferenceUtil.put("banAd", true);
        assertNull(leaveAndReturn(home, 800));
        // banAd stops one ad and is then cleared: it reads false even though the default is true,
        // so false was stored.
        assertFalse(PreferenceUtil.getBoolean("banAd", true));

        AdUtil.adFree = true;
        assertNull(leaveAndReturn(home, 800));
    }
}
