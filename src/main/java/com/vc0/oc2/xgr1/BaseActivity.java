package com.vc0.oc2.xgr1;

import android.util.Log;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;

/**
 * Base of the app's pages. App calls onAppStateChanged with 3 when the app goes to the background
 * and with 2 when it comes back.
 */
public class BaseActivity extends BFYBaseActivity {

    public void onAppStateChanged(int state, Object data) {
        Log.i("BaseActivity", "onAppStateChanged " + state + " on " + getClass().getSimpleName());
    }

    /** Shows the page as plain lines of text. */
    public void setContentLines(String... lines) {
        TextView textView = new TextView(this);
        textView.setPadding(48, 48, 48, 48);
        textView.setText(String.join("\n", lines));
        setContentView(textView);
    }
}
