/*
 * Clicks the home screen's entries and checks the next started intent, dialogs, toasts and stored
 * values, then builds the opened pages directly and compares their text. The health detail entry
 * goes through the ad dialog and power saving through the write-settings grant. The other four
 * entries open their pages whether ads are shown or not.
 */
package com.vc0.oc2.xgr1;

import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.vc0.oc2.xgr1.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The home screen's entries, their pages, and event reporting. */
public class EntriesTest extends AppTestBase {

    /**
     * Idles after the click so handlers and posted work have run before the next assertion.
     */
    private void click(MainFragment home, int id) {
        home.requireView().findViewById(id).performClick();
        idle();
    }

    private String nextStarted() {
        // Takes the oldest intent not yet read from the record of started activities; null when
        // nothing more was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private void allowWriteSettings(boolean allowed) {
        // Settings.System.canWrite, which MainActivity checks, follows this app-op mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static String pageText(Class<? extends Activity> page) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        // Pages built by setContentLines hold a single TextView under the content container, whose
        // text is the lines joined by newlines.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void warningDetailOffersTheAdUntilItIsWatched() {
        MainFragment home = startHome();
        // First pass: closing the dialog with the negative button still opens the health page, and
        // the warning stays.
        click(home, R.id.tvWarningDetail);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(".BatteryHealthActivity", nextStarted());
        assertEquals(View.VISIBLE, home.lnWarning.getVisibility());

        click(home, R.id.tvWarningDetail);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Watching the ad stores today's date in the yyyy.MM.dd form and hides the warning.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"), SPUtils.getInstance().getString("watch_health_ad_time"));
        assertEquals(View.GONE, home.lnWarning.getVisibility());
        assertEquals(".BatteryHealthActivity", nextStarted());

        click(home, R.id.tvWarningDetail);
        // Once today's ad is watched, no new dialog is built and the page opens directly.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        assertEquals(".BatteryHealthActivity", nextStarted());
    }

    @Test
    public void powerSavingAsksForTheGrantThenOnlyToasts() {
        // With the grant refused, the first click opens the system screen for this package instead
        // of the page.
        allowWriteSettings(false);
        MainFragment home = startHome();
        click(home, R.id.tvPowerSaving);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        assertEquals("package:com.vc0.oc2.xgr1", request.getDataString());
        // Delivers a cancelled result to MainActivity.onActivityResult, which finds no grant and
        // stores the refusal.
        shadowOf(home.requireActivity()).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(SPUtils.getInstance().getBoolean("isRefusePermissionForMain"));

        click(home, R.id.tvPowerSaving);
        // With the refusal stored, a second click starts nothing and shows a toast instead.
        assertNull(nextStarted());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请到系统设置里开启应用的可修改系统设置权限", toast.getText().toString());
    }

    @Test
    public void powerSavingPageShowsTimeAndSetsTheSleepTime() {
        allowWriteSettings(true);
        MainFragment home = startHome();
        // timeValue is in minutes and is passed on as the timeValue extra.
        home.timeValue = 125;
        click(home, R.id.tvPowerSaving);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(125, intent.getIntExtra("timeValue", 0));

        PowerSaveActivity page = Robolectric.buildActivity(PowerSaveActivity.class, intent).setup().get();
        assertEquals("可使用2小时5分钟", page.tvTime.getText().toString());
        // Measure and layout make the RecyclerView bind its rows; without them no view holder
        // exists for position 2.
        page.rvSleepTime.measure(0, 0);
        page.rvSleepTime.layout(0, 0, 1000, 2000);
        TextView row = page.rvSleepTime.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvSleepTime);
        assertEquals("1分钟", row.getText().toString());
        row.performClick();
        // Row 2 is labelled one minute and writes 60000 ms as the screen-off timeout.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void entriesOpenTheirPagesWithAdsOnAndOff() {
        MainFragment home = startHome();
        int[] entries = {R.id.tvChargingRecord, R.id.tvPhoneInfo, R.id.tvUseTime, R.id.tvBatteryHealth};
        List<String> pages = List.of(".ChargingRecordActivity", ".InformationActivity", ".UsableTimeActivity", ".BatteryHealthActivity");
        for (boolean adsOn : new boolean[]{true, false}) {
            // Every entry is clicked once with ads shown and once without, and each must open the
            // same page both times.
            BFYMethod.showAdState = adsOn;
            for (int i = 0; i < entries.length; i++) {
                click(home, entries[i]);
                assertEquals(pages.get(i), nextStarted());
            }
        }
        // Reported events show up as log lines under the BFYMethod tag.
        assertTrue(logs("BFYMethod").contains("event click_charging_record"));
    }

    @Test
    public void pagesShowTheDeviceState() {
        // Sets 40%, charging on USB; the other pages read the fixed health, temperature, voltage
        // and technology of batteryState.
        sendBattery(40, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB);
        assertEquals("充电状态：充电中\n电源：USB\n电量：40%", pageText(ChargingRecordActivity.class));
        assertEquals("电池健康：良好\n温度：31.5℃\n电压：4012mV\n电池技术：Li-ion", pageText(BatteryHealthActivity.class));
        // Only the start and end are checked, since the memory and storage lines depend on the
        // machine running the test.
        String info = pageText(InformationActivity.class);
        assertTrue(info, info.startsWith("型号：" + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid 版本：" + Build.VERSION.RELEASE));
        // No brightness is stored, so the 255 default applies.
        assertTrue(info, info.endsWith("屏幕亮度：255 / 255\n电池容量：1000mAh"));
        // 400 mAh left; 0.1 mA for each part of the power profile here
        assertEquals("通话：可使用4000小时0分钟\n听音乐：可使用4000小时0分钟\n看视频：可使用2000小时0分钟\n"
                + "上网：可使用2000小时0分钟\n待机：可使用4000小时0分钟", pageText(UsableTimeActivity.class));
    }
}
