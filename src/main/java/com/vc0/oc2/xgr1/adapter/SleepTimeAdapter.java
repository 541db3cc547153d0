/*
 * Shows a fixed array of sleep-time labels as a RecyclerView list, one row per string, and reports
 * taps to an optional listener by row position. Each bound row gets its text, a divider on every
 * row but the last, and a click handler that reads the holder's position at tap time.
 */
package com.vc0.oc2.xgr1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vc0.oc2.xgr1.R;

public class SleepTimeAdapter extends RecyclerView.Adapter<SleepTimeAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; getItemCount and onBindViewHolder read it directly, so a
     * change to its contents only reaches the screen after a RecyclerView notify call.
     */
    public String[] sleepTimes;
    public OnSleepTimeClickListener clickListener;

    public SleepTimeAdapter(String[] sleepTimes, OnSleepTimeClickListener clickListener) {
        this.sleepTimes = sleepTimes;
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvSleepTime)
        public TextView tvSleepTime;
        @BindView(R.id.viewDiv)
        public View viewDiv;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SleepTimeAdapter.ViewHolder holder, int position) {
        holder.tvSleepTime.setText(sleepTimes[position]);

        // The last item has no divider below it
        if (sleepTimes.length - 1 == position) {
            holder.viewDiv.setVisibility(View.GONE);
        } else {
            // Reset explicitly because a recycled holder may still carry GONE from when it showed
            // the last row; with 3 labels only position 2 hides the divider.
            holder.viewDiv.setVisibility(View.VISIBLE);
        }

        holder.tvSleepTime.setOnClickListener(view -> {
            if (clickListener != null) {
                // The position is read when tapped, not captured at bind time, so it stays correct
                // if rows shift; it can be NO_POSITION (-1) while the holder is being removed.
                clickListener.onSleepTimeClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return sleepTimes.length;
    }

    @NonNull
    @Override
    public SleepTimeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SleepTimeAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sleep_time, parent, false));
    }

    public interface OnSleepTimeClickListener {
        void onSleepTimeClick(int position);
    }
}
