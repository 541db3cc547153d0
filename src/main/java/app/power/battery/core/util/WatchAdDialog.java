/*
 * One listener serves both outcomes. The positive button hands it to the ad SDK's reward video,
 * which reports back through it, while the negative button or a cancel such as back calls only its
 * onClose. Each showDialog call builds a fresh AlertDialog. OnAdListener adds nothing to the SDK's
 * listener type.
 */
package app.power.battery.core.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.bfy.adlibrary.BFYAdMethod;

/**
 * Offers a reward ad that unlocks today's battery check; closing it calls onClose alone.
 */
public class WatchAdDialog {
    public interface OnAdListener extends BFYAdMethod.AdListener {
    }

    private final Activity activity;
    private final OnAdListener listener;

    public WatchAdDialog(Activity activity, OnAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("电池健康检测")
                .setMessage("观看一段视频，解锁今天的电池健康检测")
                .setPositiveButton("观看视频", (dialog, which) -> BFYAdMethod.showRewardVideoAd(activity, listener))
                .setNegativeButton("关闭", (dialog, which) -> listener.onClose())
                .setOnCancelListener(dialog -> listener.onClose())
                .show();
    }
}
