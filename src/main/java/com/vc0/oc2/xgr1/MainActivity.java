/*
 * Places MainFragment as the whole content and serves it in two ways: reportEvent forwards event
 * ids to the SDK, and requestWriteSettingsPermission opens the system screen for the
 * write-settings grant. The answer comes back through onActivityResult, which records a refusal in
 * SPUtils under the key given with the request. The caller can then check that key before asking
 * again.
 */
package com.vc0.oc2.xgr1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.blankj.utilcode.util.SPUtils;
import com.vc0.oc2.xgr1.fragment.MainFragment;

/**
 * Hosts the home screen.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_WRITE_SETTINGS = 1;
    private String refuseKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing MainFragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MainFragment()).commit();
        }
    }

    public void reportEvent(String eventId) {
        BFYMethod.reportEvent(eventId);
    }

    /** Opens the system's write-settings screen; back without the grant, true is stored under refuseKey. */
    public void requestWriteSettingsPermission(String refuseKey) {
        // Kept for onActivityResult; a second request made before the first returns overwrites it.
        this.refuseKey = refuseKey;
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())), REQUEST_WRITE_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and only whether the grant exists on return counts, so coming
        // back with the grant stores nothing even if the screen was left by back.
        if (requestCode == REQUEST_WRITE_SETTINGS && !Settings.System.canWrite(this)) {
            SPUtils.getInstance().put(refuseKey, true);
        }
    }
}
