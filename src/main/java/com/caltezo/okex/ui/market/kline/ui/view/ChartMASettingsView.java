package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caltezo.okex.R;

/**
 * The main indicator choices: MA, EMA, BOLL or none.
 */
public class ChartMASettingsView extends ChartSettingsSelector {

    public ChartMASettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.chart_ma_settings;
    }
}
