/*
 * Drives the app the way a launch would. The manifest's launcher activity is found through the
 * package manager and started, and the activity it starts is taken from Robolectric's record of
 * started intents and started in turn. The battery state is then broadcast, so the home screen
 * redraws before its view tree is printed. Host memory and disk are installed into the shadows
 * first. batteryState is shared with the other tests, which send it through AppTestBase.
 */
package com.vc0.oc2.xgr1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.management.OperatingSystemMXBean;
import com.vc0.oc2.xgr1.view.CircleProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.management.ManagementFactory;

/**
 * The app's start under Robolectric, its host here (see README): launches the launcher activity that
 * the manifest names, then the activity that it opens, delivers a battery state, prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The battery state that Android broadcasts (sticky) as ACTION_BATTERY_CHANGED. */
    public static Intent batteryState(int level, int status, int plugged) {
        // Scale is fixed at 100, so level is a percent. Health, 31.5℃, 4012 mV and the technology
        // are the same for every call.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest rather than by naming a class, so the printout follows
        // whichever activity is declared as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Runs before any launch, so pages that read memory or storage while starting see these
        // values.
        hostMemoryAndStorage(app);
        launch(launch);
        // Robolectric records startActivity calls instead of running them, so the activity the
        // launcher opened is taken from that record and launched here.
        Activity home = launch(shadowOf(app).getNextStartedActivity());
        // Each value can be set as a system property, such as -Dlevel=80; otherwise the state is
        // 50%, discharging and unplugged.
        app.sendStickyBroadcast(batteryState(Integer.getInteger("level", 50),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING), Integer.getInteger("plugged", 0)));
        // Runs the receivers and main-thread work that the broadcast queued, so the printed views
        // show the new state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    /** This machine's memory and disk stand for the device's, which Robolectric leaves at 0. */
    private static void hostMemoryAndStorage(Application app) {
        // The cast requires a JVM whose bean implements the com.sun.management interface.
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = os.getTotalPhysicalMemorySize();
        memory.availMem = os.getFreePhysicalMemorySize();
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        File disk = new File("/");
        // StatFs shadows take counts of blocks of BLOCK_SIZE bytes, in the order total, free,
        // available; each count is cut to an int.
        int block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / block),
                (int) (disk.getFreeSpace() / block), (int) (disk.getUsableSpace() / block));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("== " + intent.getComponent().getShortClassName());
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // when it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static void print(View view) {
        // Hidden or gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks depth-first, in child order. A TextView prints its text only when that text is not
        // empty, and any other view that is neither a ring nor a group prints nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof CircleProgress) {
            CircleProgress ring = (CircleProgress) view;
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF123456 prints as #123456.
            System.out.printf("[ring %.0f°, %.0f%%, #%06X to #%06X]%n", ring.sweepAngle, ring.value,
                    ring.startColor & 0xFFFFFF, ring.endColor & 0xFFFFFF);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
