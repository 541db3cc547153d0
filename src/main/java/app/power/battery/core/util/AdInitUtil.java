package app.power.battery.core.util;

/**
 * The ad placements of this app, in the form that the ad SDK's init takes.
 */
public class AdInitUtil {

    public static String getInitParams() {
        return "{\"splash\":\"YOUR_SPLASH_AD_ID\",\"reward\":\"YOUR_REWARD_AD_ID\"}";
    }
}
