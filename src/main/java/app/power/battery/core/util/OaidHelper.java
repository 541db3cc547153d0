package app.power.battery.core.util;

import android.content.Context;

import oaid.OaidService;

/**
 * Asks the device's OAID service for the advertising id.
 */
public class OaidHelper {
    public interface Callback extends OaidService.Listener {
    }

    private final Callback callback;

    public OaidHelper(Callback callback) {
        this.callback = callback;
    }

    public void requestOaid(Context context) {
        OaidService.request(context, callback);
    }
}
