package oaid;

import android.content.Context;

/**
 * Stand-in (stubs/) for the device's OAID service. It answers with the OAID that this machine sets
 * (system property "oaid", else environment variable OAID) and fails with a reason when none is set.
 */
public class OaidService {
    public interface Listener {
        void onSuccess(String oaid);

        void onFailure(String reason);
    }

    public static void request(Context context, Listener listener) {
        String oaid = System.getProperty("oaid", System.getenv("OAID"));
        if (oaid == null || oaid.isEmpty()) {
            listener.onFailure("no OAID service on this device");
        } else {
            listener.onSuccess(oaid);
        }
    }
}
