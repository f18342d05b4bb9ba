package com.caltezo.okex.ui.market.kline.library.indicator.impl;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

import java.util.List;

/**
 * The average-price line of the time-sharing chart (negative intervals): the running mean of the
 * closes, weighted by volume when the candles carry one. It has nothing to tune, so the parameter
 * editor leaves it out.
 */
public class SpecialIndicator extends Indicator {

    public SpecialIndicator(String dataSourceName) {
        super(dataSourceName, new Expression("AVG", new String[]{"AVG"}) {
            @Override
            public double[][] calculate(List<RawDataItem> items, double[] values) {
                double[] line = new double[items.size()];
                double sum = 0, volume = 0, closes = 0;
                for (int i = 0; i < items.size(); i++) {
                    RawDataItem item = items.get(i);
                    sum += item.close * item.volume;
                    volume += item.volume;
                    closes += item.close;
                    line[i] = volume > 0 ? sum / volume : closes / (i + 1);
                }
                return new double[][]{line};
            }
        });
    }
}
