package app.power.battery.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * Memory (in bytes), storage of the data partition and screen brightness, read from the system.
 */
public class DeviceInfoUtil {

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info.totalMem - info.availMem;
    }

    public static long getTotalMemory() {
        return getMemoryInfo(Utils.getApp()).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Free storage in G, with one decimal. */
    public static String getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.format(Locale.US, "%.1f", statFs.getAvailableBytes() / (1024f * 1024f * 1024f));
    }

    public static float getAvailableStoragePercent() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes() * 100f / statFs.getTotalBytes();
    }

    /** 0 to 255; a device that does not report it counts as full brightness. */
    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
