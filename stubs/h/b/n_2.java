package h.b;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in (stubs/) for an SDK that the app inits at its start and that could not be identified:
 * it logs the init.
 */
public class n_2 {
    public static void b(Application application) {
        Log.i("n_2", "init " + application.getPackageName());
    }
}
