/*
 * Home screen fragment that shows battery level, an estimate of remaining use or charge time,
 * memory and storage usage, and a daily battery-health warning, and routes taps to feature pages.
 * Battery data comes from a receiver registered in onStart. handleBatteryIntent keeps the latest
 * intent and redraws from it, and BatteryRefreshEvent replays that intent. handleBatteryIntent
 * also writes timeValue, the estimate in minutes that is passed to the power-saving page.
 * refreshWarning drives the warning panel from initView, onResume, an EventBus event and the ad
 * reward, all keyed to a date stored in preferences. initView registers with EventBus, and
 * onDestroyView releases that registration together with the receiver.
 */
package com.vc0.oc2.xgr1.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.power.battery.core.base.BaseFragment;
import app.power.battery.core.event.BatteryRefreshEvent;
import app.power.battery.core.event.RefreshWarningEvent;
import app.power.battery.core.util.AdUtil;
import app.power.battery.core.util.DeviceInfoUtil;
import app.power.battery.core.util.PowerProfileUtil;
import app.power.battery.core.util.WatchAdDialog;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.blankj.utilcode.util.ToastUtils;
import com.vc0.oc2.xgr1.BatteryHealthActivity;
import com.vc0.oc2.xgr1.ChargingRecordActivity;
import com.vc0.oc2.xgr1.InformationActivity;
import com.vc0.oc2.xgr1.MainActivity;
import com.vc0.oc2.xgr1.PowerSaveActivity;
import com.vc0.oc2.xgr1.R;
import com.vc0.oc2.xgr1.UsableTimeActivity;
import com.vc0.oc2.xgr1.view.CircleProgress;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment {

    @BindView(R.id.ivBgLine)
    public ImageView ivBgLine;
    @BindView(R.id.tvWarningTitle)
    public TextView tvWarningTitle;
    @BindView(R.id.tvWarningContent)
    public TextView tvWarningContent;
    @BindView(R.id.tvBatteryPercent)
    public TextView tvBatteryPercent;
    @BindView(R.id.tvUseTime)
    public TextView tvUseTime;
    @BindView(R.id.circle_progress)
    public CircleProgress mCircleProgress;
    @BindView(R.id.tvPowerSaving)
    public TextView tvPowerSaving;

    @BindView(R.id.lastSpaceProgress)
    public ProgressBar lastSpaceProgress;
    @BindView(R.id.useMemoryProgress)
    public ProgressBar useMemoryProgress;

    @BindView(R.id.tvUseMemoryPercent)
    public TextView tvUseMemoryPercent;
    @BindView(R.id.tvLastSpacePercent)
    public TextView tvLastSpacePercent;

    /**
     * Source of the random tip in the warning panel; it must be non-empty because refreshWarning
     * calls nextInt on its length.
     */
    @BindArray(R.array.health_tip)
    public String[] health_tip;
    @BindView(R.id.lnWarning)
    public LinearLayout lnWarning;
    @BindView(R.id.tvPercentUnit)
    public TextView tvPercentUnit;

    @BindView(R.id.ivBgWave)
    public ImageView ivBgWave;

    /**
     * Estimated remaining minutes from the last handled battery broadcast; 0 until one arrives,
     * and sent as the "timeValue" extra.
     */
    public int timeValue;
    public BatteryReceiver batteryReceiver;
    /**
     * Kept so BatteryRefreshEvent can redraw without waiting for a new broadcast.
     */
    public Intent lastBatteryIntent;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @OnClick({R.id.tvPowerSaving, R.id.tvChargingRecord, R.id.tvPhoneInfo, R.id.tvBatteryHealth, R.id.tvUseTime, R.id.tvWarningDetail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPowerSaving:
                ((MainActivity) requireActivity()).reportEvent("008_.2.0.0_function1");
                // A repeated tap while this page is already on top does nothing.
                if (ActivityUtils.getTopActivity() instanceof PowerSaveActivity) {
                    return;
                }
                // From API 23, writing system settings needs a user grant. Once a refusal is
                // stored for this entry, the user only gets a toast pointing to system settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(requireActivity())) {
                        if (SPUtils.getInstance().getBoolean("isRefusePermissionForMain", false)) {
                            ToastUtils.showShort("请到系统设置里开启应用的可修改系统设置权限");
                            return;
                        }
                        ((MainActivity) requireActivity()).requestWriteSettingsPermission("isRefusePermissionForMain");
                        return;
                    }
                }
                // When ads are showing, the page opens through openByType, which starts the same
                // page with timeValue but does not report click_power_save.
                if (!AdUtil.isAdFree() && BFYMethod.isShowAdState()) {
                    openByType(4);
                    return;
                }
                ((MainActivity) requireActivity()).reportEvent("click_power_save");
                startActivity(new Intent(requireActivity(), PowerSaveActivity.class).putExtra("timeValue", timeValue));
                break;
            case R.id.tvChargingRecord:
                ((MainActivity) requireActivity()).reportEvent("009_.2.0.0_function2");
                // This ad branch runs before the ActivityUtils.getTopActivity() check below. It opens the page without that
                // check and without the click_charging_record event.
                if (!AdUtil.isAdFree() && BFYMethod.isShowAdState()) {
                    openByType(2);
                    return;
                }
                if (ActivityUtils.getTopActivity() instanceof ChargingRecordActivity) {
                    return;
                }
                ((MainActivity) requireActivity()).reportEvent("click_charging_record");
                startActivity(new Intent(requireActivity(), ChargingRecordActivity.class));
                break;
            case R.id.tvPhoneInfo:
                ((MainActivity) requireActivity()).reportEvent("010_.2.0.0_function3");
                if (!AdUtil.isAdFree() && BFYMethod.isShowAdState()) {
                    openByType(3);
                    return;
                }
                if (ActivityUtils.getTopActivity() instanceof InformationActivity) {
                    return;
                }
                ((MainActivity) requireActivity()).reportEvent("click_phone_info");
                startActivity(new Intent(requireActivity(), InformationActivity.class));
                break;
            case R.id.tvUseTime:
                // This entry reports no event on either path.
                if (!AdUtil.isAdFree() && BFYMethod.isShowAdState()) {
                    openByType(5);
                    return;
                }
                if (ActivityUtils.getTopActivity() instanceof UsableTimeActivity) {
                    return;
                }
                startActivity(new Intent(requireActivity(), UsableTimeActivity.class));
                break;
            case R.id.tvBatteryHealth:
                openBatteryHealth();
                break;
            case R.id.tvWarningDetail:
                ((MainActivity) requireActivity()).reportEvent("click_unlock_battery_detect");
                // Dates formatted as yyyy.MM.dd are equal only within the same calendar day, so
                // the ad is requested at most once per day until a reward is stored.
                String nowTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
                String dateTime = SPUtils.getInstance().getString("watch_health_ad_time", "");
                // The health warning is unlocked by watching an ad once per day
                if (!AdUtil.isAdFree() && (TextUtils.isEmpty(dateTime) || !nowTime.equals(dateTime)) && BFYMethod.isShowAdState()) {
                    // A reward stores today's date and hides the panel through refreshWarning.
                    // Closing the dialog opens the health page whether or not a reward was given,
                    // unless that page is already on top.
                    new WatchAdDialog(requireActivity(), new WatchAdDialog.OnAdListener() {
                        @Override
                        public void onRewarded() {
                            SPUtils.getInstance().put("watch_health_ad_time", TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
                            refreshWarning();
                        }

                        @Override
                        public void onClose() {
                            if (ActivityUtils.getTopActivity() instanceof BatteryHealthActivity) {
                                return;
                            }
                            startActivity(new Intent(requireContext(), BatteryHealthActivity.class));
                        }
                    }).showDialog();
                    return;
                }
                // Reached when the user is ad-free, has already watched today, or ads are off; the
                // page opens directly.
                openBatteryHealth();
                break;
        }
    }

    public final void openBatteryHealth() {
        if (ActivityUtils.getTopActivity() instanceof BatteryHealthActivity) {
            return;
        }
        startActivity(new Intent(requireContext(), BatteryHealthActivity.class));
    }

    @Override
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void initView(Bundle savedInstanceState) {
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);
        // Example: 3 GB used of 8 GB gives 37.5, shown as "37.5%", and the bar is set to 37
        // because the cast truncates.
        float useMemoryPercent = (float) DeviceInfoUtil.getUsedMemory(requireActivity()) / DeviceInfoUtil.getTotalMemory() * 100f;
        tvUseMemoryPercent.setText(String.format("%.1f", useMemoryPercent) + "%");
        useMemoryProgress.setProgress((int) useMemoryPercent);

        // The text shows the available-storage value with a "G" suffix, while the bar uses the
        // separate percent value.
        tvLastSpacePercent.setText(DeviceInfoUtil.getAvailableStorage() + "G");
        lastSpaceProgress.setProgress((int) DeviceInfoUtil.getAvailableStoragePercent());

        refreshWarning();
    }

    public final void handleBatteryIntent(Intent intent) {
        // requireActivity and getString below throw when the fragment is detached, so broadcasts
        // or events that arrive after detach are ignored.
        if (!isAdded()) {
            return;
        }
        // Stored before the action check, so any intent passed in becomes the one that
        // BatteryRefreshEvent replays.
        lastBatteryIntent = intent;
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_BATTERY_CHANGED:
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

                // Integer math: level 45 with scale 100 gives 45, and level 4500 with scale 10000
                // also gives 45.
                int batteryPercent = level * 100 / scale;
                tvBatteryPercent.setText(String.valueOf(batteryPercent));

                // Ring gradient by band: 0–30, 31–70, and above 70.
                if (batteryPercent >= 0 && batteryPercent <= 30) {
                    mCircleProgress.setGradientColors(ContextCompat.getColor(requireActivity(), R.color.bg_F30043), ContextCompat.getColor(requireActivity(), R.color.bg_FE7C5E));
                } else if (batteryPercent > 30 && batteryPercent <= 70) {
                    mCircleProgress.setGradientColors(ContextCompat.getColor(requireActivity(), R.color.bg_F69631), ContextCompat.getColor(requireActivity(), R.color.bg_FFD515));
                } else {
                    mCircleProgress.setGradientColors(ContextCompat.getColor(requireActivity(), R.color.bg_081AE1), ContextCompat.getColor(requireActivity(), R.color.bg_0EA9FF));
                }

                // Remaining hours: remaining capacity divided by the screen's power draw at the current brightness
                double canUseTime = (float) level / scale *
                        PowerProfileUtil.getBatteryCapacity(requireActivity()) /
                        (PowerProfileUtil.getAveragePower(requireActivity(), "screen.on") + (PowerProfileUtil.getAveragePower(requireActivity(), "screen.full") / 3.0)
                                * ((float) Math.min(DeviceInfoUtil.getScreenBrightness(requireActivity()), 255) / 255f));

                // Example: level 50 of 100, capacity 4000, screen.on 100, screen.full 300,
                // brightness 255 gives 0.5×4000/(100+100×1) = 10.0 hours, so hour 10 and minute 0.
                // The Math.min cap keeps the brightness factor at most 1.
                int hour = (int) canUseTime;
                int minute = (int) ((canUseTime * 60) % 60);

                // Example: 2.5 hours gives hour 2 and minute 150 % 60 = 30, so timeValue is 150.
                timeValue = hour * 60 + minute;

                double chargeTime;
                double chargeTimeM;
                // A status that matches no case, such as a missing extra defaulting to -1, leaves
                // the time text and ring image unchanged, but setValue below still runs.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                    case BatteryManager.BATTERY_STATUS_FULL:
                        ivBgLine.setImageResource(R.mipmap.ic_bg_main_round_line_all);
                        // Charging or full uses the closed ring image with a 360° sweep; the other
                        // states use 295°.
                        mCircleProgress.setSweepAngle(360);
                        switch (plugged) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                                // Minutes to full = capacity/rate×60/100×(100−percent), with rate
                                // 1500 for AC and wireless and 500 for USB. Example: capacity 3000
                                // at 40% on AC gives 72 minutes, so chargeTime is 1.2 and
                                // chargeTimeM is 12. On USB the same battery gives 216 minutes, or
                                // 3 h 36 min.
                                chargeTime = PowerProfileUtil.getBatteryCapacity(requireActivity()) / 1500.0 * 60.0 / 100.0 * (100 - batteryPercent);
                                chargeTime = chargeTime / 60;
                                chargeTimeM = (PowerProfileUtil.getBatteryCapacity(requireActivity()) / 1500.0 * 60.0 / 100.0 * (100 - batteryPercent)) % 60;
                                break;
                            case BatteryManager.BATTERY_PLUGGED_USB:
                                chargeTime = PowerProfileUtil.getBatteryCapacity(requireActivity()) / 500.0 * 60.0 / 100.0 * (100 - batteryPercent);
                                chargeTime = chargeTime / 60;
                                chargeTimeM = (PowerProfileUtil.getBatteryCapacity(requireActivity()) / 500.0 * 60.0 / 100.0 * (100 - batteryPercent)) % 60;
                                break;
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                chargeTime = PowerProfileUtil.getBatteryCapacity(requireActivity()) / 1500.0 * 60.0 / 100.0 * (100 - batteryPercent);
                                chargeTime = chargeTime / 60;
                                chargeTimeM = (PowerProfileUtil.getBatteryCapacity(requireActivity()) / 1500.0 * 60.0 / 100.0 * (100 - batteryPercent)) % 60;
                                break;
                            default:
                                // A charging or full status with no known plug type gives 0 and
                                // shows the full text.
                                chargeTime = 0;
                                chargeTimeM = 0;
                                break;
                        }

                        // At 100% both values are 0 and the full text shows; a 30-minute estimate
                        // gives chargeTime 0.5, so only minutes show. Each branch ends in break,
                        // which leaves the status switch without falling into the discharging
                        // case.
                        if (chargeTime < 1) {
                            if (chargeTimeM <= 0) {
                                tvUseTime.setText(R.string.charging_full);
                                break;
                            } else {
                                tvUseTime.setText(String.format(getString(R.string.charging_time_minute), String.valueOf((int) chargeTimeM)));
                                break;
                            }
                        } else {
                            tvUseTime.setText(String.format(getString(R.string.charging_time_hour_minute), String.valueOf((int) chargeTime), String.valueOf((int) chargeTimeM)));
                            break;
                        }
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        // Estimates under an hour show minutes only.
                        if (canUseTime < 1) {
                            tvUseTime.setText(String.format(getString(R.string.use_time_minute), String.valueOf(minute)));
                        } else {
                            tvUseTime.setText(String.format(getString(R.string.use_time_hour_minute), String.valueOf(hour), String.valueOf(minute)));
                        }
                        ivBgLine.setImageResource(R.mipmap.ic_bg_main_round_line);
                        mCircleProgress.setSweepAngle(295);
                        break;
                }
                // Runs for every battery broadcast, whatever the status.
                mCircleProgress.setValue(batteryPercent);
                break;
        }
    }

    // Opens the page for the given entry: 1 battery health, 2 charging record, 3 phone info, 4 power saving, 5 usable time
    public final void openByType(int type) {
        // Types not listed do nothing; type 4 carries timeValue, just as the direct power-saving
        // path does.
        switch (type) {
            case 4:
                startActivity(new Intent(requireActivity(), PowerSaveActivity.class).putExtra("timeValue", timeValue));
                break;
            case 2:
                startActivity(new Intent(requireActivity(), ChargingRecordActivity.class));
                break;
            case 3:
                startActivity(new Intent(requireActivity(), InformationActivity.class));
                break;
            case 1:
                startActivity(new Intent(requireContext(), BatteryHealthActivity.class));
                break;
            case 5:
                startActivity(new Intent(requireActivity(), UsableTimeActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BatteryRefreshEvent event) {
        // Null until the first broadcast has been handled.
        if (lastBatteryIntent == null) {
            return;
        }
        handleBatteryIntent(lastBatteryIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshWarningEvent event) {
        // Events with refresh false are ignored.
        if (!event.refresh) {
            return;
        }
        refreshWarning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver was registered on the activity, so it is unregistered there. Nulling it
        // keeps registerBatteryReceiver from unregistering it a second time.
        if (batteryReceiver != null) {
            requireActivity().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public final void registerBatteryReceiver() {
        if (!isAdded()) {
            return;
        }
        // onStart can run again without onDestroyView in between, so any existing receiver is
        // dropped first to avoid two receivers for the same broadcast.
        if (batteryReceiver != null) {
            requireActivity().unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the screen fills in without waiting for a change.
        requireActivity().registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBatteryReceiver();
    }

    /**
     * An inner class so that onReceive can call the enclosing fragment's handleBatteryIntent.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBatteryIntent(intent);
        }
    }

    public void refreshWarning() {
        if (!isAdded()) {
            return;
        }
        String nowTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
        String dateTime = SPUtils.getInstance().getString("watch_health_ad_time", "");
        // Same condition as the warning-detail tap, so the panel and the ad dialog agree on
        // whether today's ad is still due.
        if (!AdUtil.isAdFree() && (TextUtils.isEmpty(dateTime) || !nowTime.equals(dateTime)) && BFYMethod.isShowAdState()) {
            lnWarning.setVisibility(View.VISIBLE);
            tvWarningTitle.setText(R.string.battery_warning_1);
            // A new tip is picked on every refresh, so it can change on each resume.
            tvWarningContent.setText(health_tip[new Random().nextInt(health_tip.length)]);
        } else {
            lnWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume so that a reward stored or a date change since the last
        // check updates the panel.
        refreshWarning();
    }
}
