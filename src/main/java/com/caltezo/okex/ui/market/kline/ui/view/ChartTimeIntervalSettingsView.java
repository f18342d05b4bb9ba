package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.okex.R;

/**
 * The interval choices (time-sharing line, minutes to a week); each item is known by its view id.
 */
public class ChartTimeIntervalSettingsView extends ChartSettingsSelector {

    public ChartTimeIntervalSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.chart_time_interval_settings;
    }

    @Override
    protected int keyOf(View child, int index) {
        return child.getId();
    }
}
