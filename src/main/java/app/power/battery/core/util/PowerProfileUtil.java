package app.power.battery.core.util;

import android.content.Context;

/**
 * Android's power profile: battery capacity (mAh), average draw of a part (mA); 0 if unreadable.
 */
public class PowerProfileUtil {

    public static double getBatteryCapacity(Context context) {
        return call(context, "getBatteryCapacity");
    }

    /** Newer Android gives the screen's draw per display only, so a key that reads 0 is read for display 0. */
    public static double getAveragePower(Context context, String key) {
        double power = call(context, "getAveragePower", key);
        return power > 0 ? power : call(context, "getAveragePower", key + ".display0");
    }

    private static double call(Context context, String method, String... args) {
        try {
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class};
            return (double) profileClass.getMethod(method, types).invoke(profile, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
