/*
 * Starts the home screen, sends battery states or posts EventBus events, and checks the shown
 * text, ring fields, progress bars and warning visibility. The expected figures follow from the
 * test power profile and, where they are set, from fixed memory and storage stats. A change to
 * that profile, or to how the home screen derives a figure, changes these numbers.
 */
package com.vc0.oc2.xgr1;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.vc0.oc2.xgr1.fragment.MainFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import app.power.battery.core.event.BatteryRefreshEvent;
import app.power.battery.core.event.RefreshWarningEvent;
import app.power.battery.core.util.AdUtil;

/** Home screen and health warning. The power profile here: 1000 mAh; 0.1 mA for screen.on and screen.full. */
public class HomeTest extends AppTestBase {

    @Test
    public void dischargingShowsPercentRingAndRemainingTime() {
        MainFragment home = startHome();
        sendBattery(50, BATTERY_STATUS_DISCHARGING, 0);
        // The percent text carries no sign: 50 of scale 100 shows as 50.
        assertEquals("50", home.tvBatteryPercent.getText().toString());
        // The remaining time is shown in hours and minutes and also kept in timeValue as minutes,
        // 3750 × 60 = 225000, which the power-saving page receives.
        assertEquals("可使用3750小时0分钟", home.tvUseTime.getText().toString());
        assertEquals(3750 * 60, home.timeValue);
        // The ring keeps its 295 degree sweep while discharging and is filled to the battery
        // percent.
        assertEquals(295, home.mCircleProgress.sweepAngle, 0);
        assertEquals(50, home.mCircleProgress.value, 0);
    }

    @Test
    public void ringColourFollowsTheBand() {
        MainFragment home = startHome();
        // Each band is checked on both sides of its edges: 30 falls in the lowest band, 31 and 70
        // share the middle one, and 71 is in the highest.
        int[][] bands = {{30, R.color.bg_F30043, R.color.bg_FE7C5E}, {31, R.color.bg_F69631, R.color.bg_FFD515},
                {70, R.color.bg_F69631, R.color.bg_FFD515}, {71, R.color.bg_081AE1, R.color.bg_0EA9FF}};
        for (int[] band : bands) {
            sendBattery(band[0], BATTERY_STATUS_DISCHARGING, 0);
            assertEquals(app.getColor(band[1]), home.mCircleProgress.startColor);
            assertEquals(app.getColor(band[2]), home.mCircleProgress.endColor);
        }
    }

    @Test
    public void chargingShowsTimeToFullByPlugAndFull() {
        MainFragment home = startHome();
        sendBattery(40, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        // At the same 40%, the USB estimate of 72 minutes is three times the AC estimate of 24
        // minutes.
        assertEquals("充满还需24分钟", home.tvUseTime.getText().toString());
        // While charging, the ring closes to a full 360 degrees.
        assertEquals(360, home.mCircleProgress.sweepAngle, 0);
        sendBattery(40, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB);
        assertEquals("充满还需1小时12分钟", home.tvUseTime.getText().toString());
        // A full status replaces the time with the fully charged text.
        sendBattery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC);
        assertEquals("电池已充满", home.tvUseTime.getText().toString());
    }

    @Test
    public void memoryAndStorageMatchTheSystem() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 8000;
        memoryInfo.availMem = 5000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        // 4 G in all, 1 G available
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024 * 1024, 300 * 1024, 256 * 1024);
        MainFragment home = startHome();
        // Used memory is 8000 - 5000 = 3000 of 8000 bytes, 37.5%; the progress bar takes the
        // truncated 37.
        assertEquals("37.5%", home.tvUseMemoryPercent.getText().toString());
        assertEquals(37, home.useMemoryProgress.getProgress());
        // Only available blocks count: 256 × 1024 blocks of 4096 bytes against 1024 × 1024 in all
        // gives 1.0G and 25%, and the 300 × 1024 free blocks play no part.
        assertEquals("1.0G", home.tvLastSpacePercent.getText().toString());
        assertEquals(25, home.lastSpaceProgress.getProgress());
    }

    @Test
    public void batteryRefreshEventRedrawsForTheNewBrightness() {
        MainFragment home = startHome();
        sendBattery(50, BATTERY_STATUS_DISCHARGING, 0);
        // Brightness drops to 0 while the battery stays unchanged; only the refresh event makes
        // the screen redraw from the last broadcast.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        EventBus.getDefault().post(new BatteryRefreshEvent());
        // At brightness 0, the estimate for the same 50% rises from 3750 to 5000 hours.
        assertEquals("可使用5000小时0分钟", home.tvUseTime.getText().toString());
    }

    @Test
    public void warningShowsATipUntilTodaysAdIsWatched() {
        MainFragment home = startHome();
        // With nothing stored, the warning shows the first title and one of the health_tip texts.
        assertEquals(View.VISIBLE, home.lnWarning.getVisibility());
        assertEquals(app.getString(R.string.battery_warning_1), home.tvWarningTitle.getText().toString());
        assertTrue(Arrays.asList(home.health_tip).contains(home.tvWarningContent.getText().toString()));

        // A stored date other than today keeps the warning after a refresh.
        SPUtils.getInstance().put("watch_health_ad_time", "2020.01.01");
        EventBus.getDefault().post(new RefreshWarningEvent(true));
        assertEquals(View.VISIBLE, home.lnWarning.getVisibility());

        SPUtils.getInstance().put("watch_health_ad_time", TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
        // With today's date stored, a refresh flag of false leaves the warning as it is, while
        // true hides it.
        EventBus.getDefault().post(new RefreshWarningEvent(false));
        assertEquals(View.VISIBLE, home.lnWarning.getVisibility());
        EventBus.getDefault().post(new RefreshWarningEvent(true));
        assertEquals(View.GONE, home.lnWarning.getVisibility());
    }

    @Test
    public void warningHiddenWhenAdFreeOrAdsOff() {
        // Either ads paid away or ads switched off in the SDK hides the warning from the start;
        // AppTestBase resets both switches after the test.
        AdUtil.adFree = true;
        assertEquals(View.GONE, startHome().lnWarning.getVisibility());
        AdUtil.adFree = false;
        BFYMethod.showAdState = false;
        assertEquals(View.GONE, startHome().lnWarning.getVisibility());
    }
}
