/*
 * Reads the sticky battery broadcast once, on creation, and shows status, power source and level
 * as three text lines.
 */
package com.vc0.oc2.xgr1;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * Charge state, power source and level from the battery broadcast.
 */
public class ChargingRecordActivity extends BaseActivity {
    /**
     * Indexed by the BatteryManager status constant, 1 for unknown through 5 for full; index 0 is
     * padding so the constants line up.
     */
    private static final String[] STATUS = {"未知", "未知", "充电中", "放电中", "未充电", "已充满"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        String source;
        // EXTRA_PLUGGED is 0 on battery; that value and any plug type not listed here show as no
        // power source.
        switch (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                source = "交流电源";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                source = "USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                source = "无线充电";
                break;
            default:
                source = "未接电源";
                break;
        }
        // Level is multiplied by 100 before the integer division by scale, so level 40 of scale
        // 100 gives 40%, and level 1 of scale 3 gives 33% rather than 0.
        setContentLines("充电状态：" + STATUS[battery.getIntExtra(BatteryManager.EXTRA_STATUS, 1)],
                "电源：" + source,
                "电量：" + battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) + "%");
    }
}
