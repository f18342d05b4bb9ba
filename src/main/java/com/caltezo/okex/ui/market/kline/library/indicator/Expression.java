package com.caltezo.okex.ui.market.kline.library.indicator;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;

import java.util.List;

/**
 * A named formula over the candles, with the parameters a user may tune. It gives one list of
 * values per line it draws, as long as the candle list; a value that is not defined yet (too few
 * candles for the period) is NaN.
 */
public abstract class Expression {

    private final String name;
    private final String[] lineNames;
    private final ExpressionParam[] params;

    protected Expression(String name, String[] lineNames, ExpressionParam... params) {
        this.name = name;
        this.lineNames = lineNames;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public int getParamCount() {
        return params.length;
    }

    /**
     * The parameter as the formula declares it; an indicator keeps its own copies of these.
     */
    public ExpressionParam getParam(int index) {
        return params[index];
    }

    public int getLineCount() {
        return lineNames.length;
    }

    /**
     * The label of a line in the legend; lines named after a period carry the period, e.g. MA5.
     */
    public String getLineLabel(int line, double[] values) {
        return lineNames[line];
    }

    /**
     * True for a line drawn as bars around zero (the MACD histogram).
     */
    public boolean isBarLine(int line) {
        return false;
    }

    public abstract double[][] calculate(List<RawDataItem> items, double[] values);

    /**
     * One parameter: its default, its allowed range and its current value.
     */
    public static class ExpressionParam {
        private final double defaultValue;
        private final double minValue;
        private final double maxValue;
        private double value;

        public ExpressionParam(double defaultValue, double minValue, double maxValue) {
            this.defaultValue = defaultValue;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.value = defaultValue;
        }

        public double getDefaultValue() {
            return defaultValue;
        }

        public double getMinValue() {
            return minValue;
        }

        public double getMaxValue() {
            return maxValue;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public ExpressionParam copy() {
            ExpressionParam param = new ExpressionParam(defaultValue, minValue, maxValue);
            param.value = value;
            return param;
        }
    }
}
