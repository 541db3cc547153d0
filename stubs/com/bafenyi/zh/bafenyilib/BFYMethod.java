package com.bafenyi.zh.bafenyilib;

import android.util.Log;

/**
 * Stand-in (stubs/) for the maker's BFY SDK calls: the server's ad switch, on unless a test turns it
 * off, and event reporting, which logs the event.
 */
public class BFYMethod {
    public static boolean showAdState = true;

    public static boolean isShowAdState() {
        return showAdState;
    }

    public static void reportEvent(String eventId) {
        Log.i("BFYMethod", "event " + eventId);
    }
}
