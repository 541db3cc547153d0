package com.vc0.oc2.xgr1;

import android.content.Intent;
import android.os.Bundle;

import com.vc0.oc2.xgr1.app.App;

/**
 * Launcher: starts the ad SDK, then opens the home screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().initAds();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
