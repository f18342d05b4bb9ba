/*
 * Shows what one US dollar is worth in the user's chosen valuation currency. When the
 * dynamic-exchange config flag is off, it also shows the rule text and lets the app bar's sub
 * action open the rate history screen. The flag and the FuturesSettings values are read once in
 * init, and nothing refreshes them while the screen is open.
 */
package com.caltezo.okex.ui.mine.rate;

import android.view.View;
import android.widget.TextView;

import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.futures.config.FuturesSettings;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.ktx.NumberFormatKt;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;
import com.caltezo.orouter.ORouter;

public class ExchangeRateActivity extends BaseActivity {
    private TextView ruleText;
    private AppBarView appBar;
    private TextView dollarText;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_rate;
    }

    @Override
    public void init() {
        ruleText = findViewById(R.id.tv_rule);
        appBar = findViewById(R.id.v_app_bar);
        dollarText = findViewById(R.id.tvDollar);
        // With the flag on, the rule text and the app bar subtitle are hidden and no subtitle
        // listener is attached. The false default keeps the history entry when the key is unset.
        if (ConfigExtensionsKt.getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            ruleText.setVisibility(View.GONE);
            appBar.setSubTitleVisible(View.GONE);
        } else {
            ruleText.setVisibility(View.VISIBLE);
            appBar.setSubDoListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ORouter.create(ExchangeRateActivity.this).nav("exchange_rate_history");
                }
            });
        }

        String symbol;
        double rate;
        String unit;
        // Currency id 0 uses the alternate symbol, the default rate and the primary unit. Any
        // other id uses the valuation symbol and rate.
        if (FuturesSettings.getCurrentCurrencyId() == 0) {
            symbol = FuturesSettings.getAltUnitSymbol();
            rate = FuturesSettings.getDefaultCurrencyRate();
            unit = FuturesSettings.getPrimaryUnit();
        } else {
            symbol = FuturesSettings.getCurrencySymbol();
            rate = FuturesSettings.getValuationRate();
            unit = FuturesSettings.getValuationCurrencySymbol();
        }
        // Produces "$1(<usd label>) ≈ <symbol><rate>(<unit>)", with the rate passed through
        // limitFmt with a limit of 4.
        dollarText.setText(String.format("%s(%s)", "$1", getString(R.string.futures_switch_prices_usd)) + " ≈ " + String.format("%s%s(%s)", symbol, NumberFormatKt.limitFmt(4, rate), unit));
    }

}
