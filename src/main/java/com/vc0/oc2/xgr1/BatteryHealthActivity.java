/*
 * Reads the last battery broadcast once, on creation, and shows it as four lines of text.
 */
package com.vc0.oc2.xgr1;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * Battery health, temperature, voltage and technology from the battery broadcast.
 */
public class BatteryHealthActivity extends BaseActivity {
    private static final String[] HEALTH = {"未知", "未知", "良好", "过热", "损坏", "电压过高", "故障", "过冷"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null receiver, registerReceiver registers nothing and returns the sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // HEALTH is indexed by the BatteryManager health constant, 1 for unknown through 7 for
        // cold, and a missing extra reads as 1. Temperature comes in tenths of a degree, so 315
        // shows as 31.5℃.
        setContentLines("电池健康：" + HEALTH[battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 1)],
                "温度：" + battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + "℃",
                "电压：" + battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + "mV",
                "电池技术：" + battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
    }
}
