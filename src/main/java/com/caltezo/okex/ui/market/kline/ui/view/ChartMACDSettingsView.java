package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caltezo.okex.R;

/**
 * The sub indicator choices: MACD, KDJ, RSI, WR or none.
 */
public class ChartMACDSettingsView extends ChartSettingsSelector {

    public ChartMACDSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.chart_macd_settings;
    }
}
