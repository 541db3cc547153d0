package app.power.battery.core.util;

/**
 * Whether ads are paid away. The app holds no purchase flow: unpaid, unless a test sets it.
 */
public class AdUtil {
    public static boolean adFree;

    public static boolean isAdFree() {
        return adFree;
    }
}
