/*
 * Collects the device facts from Build, DeviceInfoUtil and PowerProfileUtil on creation and shows
 * them as text lines.
 */
package com.vc0.oc2.xgr1;

import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

import app.power.battery.core.util.DeviceInfoUtil;
import app.power.battery.core.util.PowerProfileUtil;

/**
 * The phone's model, Android version, memory, storage, brightness and battery capacity.
 */
public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2^30 bytes. Memory comes back in bytes and is shown in G with one decimal, so 8589934592
        // bytes shows as 8.0G.
        float gigabyte = 1024f * 1024f * 1024f;
        // Storage is already formatted, hence %s, and %% prints a literal percent sign. The
        // capacity is truncated to whole mAh and reads 0 when the power profile cannot be read.
        setContentLines("型号：" + Build.MANUFACTURER + " " + Build.MODEL,
                "Android 版本：" + Build.VERSION.RELEASE,
                String.format(Locale.US, "内存：已用 %.1fG / 共 %.1fG", DeviceInfoUtil.getUsedMemory(this) / gigabyte, DeviceInfoUtil.getTotalMemory() / gigabyte),
                String.format(Locale.US, "剩余存储：%sG（%.1f%%）", DeviceInfoUtil.getAvailableStorage(), DeviceInfoUtil.getAvailableStoragePercent()),
                "屏幕亮度：" + DeviceInfoUtil.getScreenBrightness(this) + " / 255",
                "电池容量：" + (int) PowerProfileUtil.getBatteryCapacity(this) + "mAh");
    }
}
