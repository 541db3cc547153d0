package com.vc0.oc2.xgr1;

import android.os.Bundle;

import com.bfy.adlibrary.BFYAdMethod;

/**
 * Shows the splash ad when the app comes back to the foreground, and closes with it.
 */
public class SplashAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BFYAdMethod.showSplashAd(this, this::finish);
    }
}
