/*
 * Builds its view in code: a text line with the remaining time, received in minutes, and a list of
 * sleep times whose rows write the system screen-off timeout. The label array and the millisecond
 * array are matched by position, so both resources need the same length and order.
 */
package com.vc0.oc2.xgr1;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vc0.oc2.xgr1.adapter.SleepTimeAdapter;

/**
 * Power saving: the remaining use time ("timeValue", minutes) and the screen sleep times.
 */
public class PowerSaveActivity extends BaseActivity {
    /**
     * Public so tests can read the shown time and click the list rows.
     */
    public TextView tvTime;
    public RecyclerView rvSleepTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int timeValue = getIntent().getIntExtra("timeValue", 0);
        String[] sleepTimes = getResources().getStringArray(R.array.sleep_time);
        int[] sleepTimeMillis = getResources().getIntArray(R.array.sleep_time_millis);

        tvTime = new TextView(this);
        // Minutes are split into hours and remainder, so 125 gives 2 and 5.
        tvTime.setText(getString(R.string.use_time_hour_minute, String.valueOf(timeValue / 60), String.valueOf(timeValue % 60)));
        rvSleepTime = new RecyclerView(this);
        rvSleepTime.setLayoutManager(new LinearLayoutManager(this));
        rvSleepTime.setAdapter(new SleepTimeAdapter(sleepTimes, position -> {
            // A row clicked while its adapter position is invalid is ignored, rather than indexing
            // the arrays with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Writing this system setting needs the write-settings grant that
            // MainActivity.requestWriteSettingsPermission asks for.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, sleepTimeMillis[position]);
            ToastUtils.showShort(getString(R.string.sleep_time_set, sleepTimes[position]));
        }));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tvTime);
        layout.addView(rvSleepTime);
        setContentView(layout);
    }
}
