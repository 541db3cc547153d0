/*
 * Shared setup for the Robolectric tests. It resets stored preferences and captured logs before
 * each test and restores static switches after it. It also offers helpers to broadcast a battery
 * state, drain the main looper, start the home screen and read log messages by tag.
 */
package com.vc0.oc2.xgr1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.blankj.utilcode.util.SPUtils;
import com.vc0.oc2.xgr1.app.App;
import com.vc0.oc2.xgr1.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import app.power.battery.core.util.AdUtil;

/** Each test starts from a fresh store, ads on and unpaid, and no OAID set on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected App app;

    @Before
    public void resetState() {
        app = App.getInstance();
        // Drains work left on the main looper before the store and the logs are cleared.
        idle();
        // utilcode keeps its SPUtils across the tests of one JVM
        SPUtils.getInstance().clear();
        // So that logs sees only this test's messages.
        ShadowLog.clear();
    }

    /**
     * Static fields and system properties outlive a single test in the JVM, so they are reset here
     * whatever the test set.
     */
    @After
    public void restoreSwitches() {
        AdUtil.adFree = false;
        BFYMethod.showAdState = true;
        System.clearProperty("oaid");
        System.clearProperty("bfy.reportUserData");
    }

    protected void sendBattery(int level, int status, int plugged) {
        app.sendStickyBroadcast(AppStart.batteryState(level, status, plugged));
        // Idles so the receivers have handled the broadcast before the caller asserts.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainFragment startHome() {
        // setup runs the lifecycle through resume, by which point the activity's fragment
        // transaction has run, so the fragment is found in the content container.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
