/*
 * Keeps the tuned parameters of one formula for one chart and caches the lines that formula gives
 * for the candles the chart currently shows. getValues asks KLineDataManager for the current
 * series on every call and reruns the formula through recalculate only when the cached result no
 * longer matches: a different candle count, newest candle time or line length. The text made by
 * getParamsText is the same text setParamsText reads back, so the pair can save and restore the
 * parameters.
 */
package com.caltezo.okex.ui.market.kline.library.indicator;

import android.text.TextUtils;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.KLineDataManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * An expression applied to the candles a data source (a chart) shows. Its values are worked out again when
 * the candles change or after clear(). Between beginEdit() and applyEdit() the parameters handed
 * out are copies, so an editor that is closed without applying changes nothing.
 */
public class Indicator {

    protected final String dataSourceName;
    private final Expression expression;
    /**
     * The applied parameters, copied from the expression in the constructor so that tuning this
     * indicator leaves the expression's declared values and other indicators untouched.
     */
    private final Expression.ExpressionParam[] params;
    /**
     * Set only between beginEdit and applyEdit; while it is set, getParam hands out these copies
     * instead of the applied ones.
     */
    private Expression.ExpressionParam[] editing;
    private double[][] values;
    /**
     * Together with calculatedLastTime this records which candles the cache was built from; -1
     * matches no list size.
     */
    private int calculatedSize = -1;
    private long calculatedLastTime;

    public Indicator(String dataSourceName, Expression expression) {
        this.dataSourceName = dataSourceName;
        this.expression = expression;
        params = new Expression.ExpressionParam[expression.getParamCount()];
        for (int i = 0; i < params.length; i++) {
            params[i] = expression.getParam(i).copy();
        }
    }

    public String getName() {
        return expression.getName();
    }

    public int getParamCount() {
        return params.length;
    }

    public Expression.ExpressionParam getParam(int index) {
        return editing != null ? editing[index] : params[index];
    }

    public void beginEdit() {
        editing = new Expression.ExpressionParam[params.length];
        for (int i = 0; i < params.length; i++) {
            editing[i] = params[i].copy();
        }
    }

    public void applyEdit() {
        if (editing == null) return;
        for (int i = 0; i < params.length; i++) {
            params[i].setValue(editing[i].getValue());
        }
        editing = null;
        // Dropping the cache makes the next getValues rerun the formula with the new values.
        values = null;
    }

    public void recalculate() {
        // getCurrentData returns a copy, so the formula works on a fixed list even if candles are
        // merged in meanwhile.
        List<RawDataItem> items = KLineDataManager.getInstance().getCurrentData(dataSourceName);
        double[] current = new double[params.length];
        for (int i = 0; i < params.length; i++) {
            current[i] = params[i].getValue();
        }
        values = expression.calculate(items, current);
        calculatedSize = items.size();
        // 0 marks an empty list, the same value getValues uses, so an empty series compares equal
        // after a recalculation.
        calculatedLastTime = items.isEmpty() ? 0 : items.get(items.size() - 1).time;
    }

    /**
     * The lines' values, worked out again first when the candles changed since the last time.
     */
    public double[][] getValues() {
        List<RawDataItem> items = KLineDataManager.getInstance().getCurrentData(dataSourceName);
        long lastTime = items.isEmpty() ? 0 : items.get(items.size() - 1).time;
        // For example, a cache built on 200 candles is rebuilt when a 201st arrives (size differs)
        // or when the chart switches to another series whose newest time differs; the length check
        // catches lines that were made for a different list.
        if (values == null || calculatedSize != items.size() || calculatedLastTime != lastTime
                || (!items.isEmpty() && values.length > 0 && values[0].length != items.size())) {
            recalculate();
        }
        return values;
    }

    public void clear() {
        values = null;
    }

    public int getLineCount() {
        return expression.getLineCount();
    }

    public String getLineLabel(int line) {
        double[] current = new double[params.length];
        for (int i = 0; i < params.length; i++) {
            current[i] = params[i].getValue();
        }
        return expression.getLineLabel(line, current);
    }

    public boolean isBarLine(int line) {
        return expression.isBarLine(line);
    }

    /**
     * The applied parameter values joined by commas, e.g. "5,10,30".
     */
    public String getParamsText() {
        // Locale.US keeps a dot as the decimal sign and no grouping is used, so commas in the text
        // only ever separate values.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) text.append(',');
            text.append(nf.format(params[i].getValue()));
        }
        return text.toString();
    }

    /**
     * Restores values saved by getParamsText; parts that are missing or no number keep the value.
     */
    public void setParamsText(String text) {
        if (TextUtils.isEmpty(text)) return;
        String[] parts = text.split(",");
        // Surplus parts are ignored and missing ones leave later parameters as they are; for
        // example "7,x" on three parameters sets 7, logs the failure for the second and keeps the
        // third. A number outside the parameter's range is skipped as well.
        for (int i = 0; i < parts.length && i < params.length; i++) {
            try {
                double value = Double.parseDouble(parts[i]);
                Expression.ExpressionParam p = params[i];
                if (value >= p.getMinValue() && value <= p.getMaxValue()) p.setValue(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        values = null;
    }
}
