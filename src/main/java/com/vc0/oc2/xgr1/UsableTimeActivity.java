/*
 * Estimates, once on creation, how many minutes the remaining charge lasts for each use. The
 * charge left in mAh is divided by the summed average draw, in mA, of that use's power-profile
 * parts.
 */
package com.vc0.oc2.xgr1;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import app.power.battery.core.util.PowerProfileUtil;

/**
 * How long the remaining charge lasts for a few uses, by the power profile.
 */
public class UsableTimeActivity extends BaseActivity {
    private static final String[] USES = {"通话", "听音乐", "看视频", "上网", "待机"};
    /**
     * Parallel to USES. The draws of all keys in a row are added, so video counts the video
     * decoder plus the full-brightness screen.
     */
    private static final String[][] KEYS = {{"radio.active"}, {"audio"}, {"video", "screen.full"}, {"wifi.active", "screen.on"}, {"cpu.idle"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The cast makes the level fraction a double; level 40 of scale 100 on a 1000 mAh battery
        // gives 400 mAh.
        double capacity = (double) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                * PowerProfileUtil.getBatteryCapacity(this);
        String[] lines = new String[USES.length];
        for (int i = 0; i < USES.length; i++) {
            double power = 0;
            for (String key : KEYS[i]) {
                power += PowerProfileUtil.getAveragePower(this, key);
            }
            // mAh over mA gives hours, times 60 for minutes: 400 / 0.1 * 60 = 240000 minutes,
            // shown as 4000 hours 0 minutes.
            int minutes = (int) (capacity / power * 60);
            lines[i] = USES[i] + "：" + getString(R.string.use_time_hour_minute, String.valueOf(minutes / 60), String.valueOf(minutes % 60));
        }
        setContentLines(lines);
    }
}
