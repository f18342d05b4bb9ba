/*
 * Builds the chart's formulas by name and stores each indicator's parameter text in a separate
 * preference file. The formulas share a few helpers: closes pulls the close prices, nan makes a
 * line of undefined values, and average and ema smooth a series. Each Expression subclass turns
 * the candles and the current parameter values into one array per line, each as long as the candle
 * list, with NaN wherever too few candles exist yet.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.impl;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.core.util.SPUtils;
import com.caltezo.okex.ui.market.kline.library.IndicatorManager;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression.ExpressionParam;

import java.util.Arrays;
import java.util.List;

/**
 * The chart's formulas (main: MA, EMA, BOLL; sub: MACD, KDJ, RSI, WR) and the saved parameters of
 * each indicator, kept per data source (chart).
 */
public class IndicatorUtils {

    private static final String PARAMS_FILE = "chart_indicator_params";

    /**
     * The key joins source and indicator with a dot; for example source "A" and indicator "MA"
     * give "A.MA", so each chart keeps its own settings.
     */
    public static void saveParams(String dataSourceName, String indicatorName, String paramsText) {
        SPUtils.put(dataSourceName + "." + indicatorName, paramsText, PARAMS_FILE);
    }

    public static String loadParams(String dataSourceName, String indicatorName) {
        // Gives null when nothing was saved under that key.
        return SPUtils.getString(dataSourceName + "." + indicatorName, null, PARAMS_FILE);
    }

    /**
     * The formula of that name, or null for a name that draws nothing ("M", "I").
     */
    public static Expression create(String name) {
        // Checked before the switch, because switching on a null String throws a
        // NullPointerException.
        if (name == null) return null;
        switch (name) {
            case "MA":
                return new PeriodLines("MA", false);
            case "EMA":
                return new PeriodLines("EMA", true);
            case "BOLL":
                return new Boll();
            case "MACD":
                return new Macd();
            case "KDJ":
                return new Kdj();
            case "RSI":
                return new Rsi();
            case "WR":
                return new Wr();
            default:
                return null;
        }
    }

    static double[] nan(int size) {
        double[] line = new double[size];
        Arrays.fill(line, Double.NaN);
        return line;
    }

    /**
     * The moving average of the values over period n ending at each index, in the averaging the
     * indicator model picks: 0 simple, 1 weighted (recent values count more), 2 smoothed.
     */
    static double[] average(double[] source, int n, int model) {
        double[] line = nan(source.length);
        // A period of zero or below leaves the whole line NaN.
        if (n <= 0) return line;
        if (model == 2) {
            double prev = Double.NaN;
            for (int i = 0; i < source.length; i++) {
                // Each step gives the new value weight 1 and the previous average weight n-1; for
                // example n=3 over 3, 6, 9 gives 3, then (6+6)/3=4, then (9+8)/3≈5.67, and only
                // index 2 onward is kept.
                prev = Double.isNaN(prev) ? source[i] : (source[i] + (n - 1) * prev) / n;
                if (i >= n - 1) line[i] = prev;
            }
            return line;
        }
        // Models 0 and 1, and any other model number, sum the window afresh at each index. Weight
        // n-k gives the newest value weight n and the oldest 1: n=3 over 1, 2, 3 at index 2 gives
        // 2 when simple and (9+4+1)/6≈2.33 when weighted.
        for (int i = n - 1; i < source.length; i++) {
            double sum = 0, weights = 0;
            for (int k = 0; k < n; k++) {
                double weight = model == 1 ? n - k : 1;
                sum += source[i - k] * weight;
                weights += weight;
            }
            line[i] = sum / weights;
        }
        return line;
    }

    static double[] ema(double[] source, int n) {
        double[] line = nan(source.length);
        // For example n=12 gives alpha 2/13. The line starts at the first value, so unlike average
        // it is defined from index 0.
        double alpha = 2.0 / (n + 1);
        double prev = Double.NaN;
        for (int i = 0; i < source.length; i++) {
            prev = Double.isNaN(prev) ? source[i] : alpha * source[i] + (1 - alpha) * prev;
            line[i] = prev;
        }
        return line;
    }

    static double[] closes(List<RawDataItem> items) {
        double[] closes = new double[items.size()];
        for (int i = 0; i < closes.length; i++) closes[i] = items.get(i).close;
        return closes;
    }

    /**
     * Up to six averages of the close, one per period (MA5, MA10 ...).
     */
    static class PeriodLines extends Expression {
        private final boolean exponential;

        PeriodLines(String name, boolean exponential) {
            // The three lines share one name; getLineLabel adds each line's period.
            super(name, new String[]{name, name, name},
                    new ExpressionParam(5, 1, 120), new ExpressionParam(10, 1, 120), new ExpressionParam(30, 1, 120));
            this.exponential = exponential;
        }

        @Override
        public String getLineLabel(int line, double[] values) {
            return getName() + (int) values[line];
        }

        @Override
        public double[][] calculate(List<RawDataItem> items, double[] values) {
            double[] closes = closes(items);
            // The averaging model is read on every calculation; only MA uses it, since EMA goes
            // through ema.
            int model = IndicatorManager.getInstance().getIndicatorModel();
            double[][] lines = new double[values.length][];
            for (int i = 0; i < values.length; i++) {
                // One line per parameter; periods are cut to whole numbers, so 7.6 becomes 7.
                lines[i] = exponential ? ema(closes, (int) values[i]) : average(closes, (int) values[i], model);
            }
            return lines;
        }
    }

    /**
     * Bollinger bands: the middle average over N and the bands P standard deviations away.
     */
    static class Boll extends Expression {
        Boll() {
            super("BOLL", new String[]{"MID", "UPPER", "LOWER"},
                    new ExpressionParam(20, 2, 120), new ExpressionParam(2, 1, 10));
        }

        @Override
        public double[][] calculate(List<RawDataItem> items, double[] values) {
            double[] closes = closes(items);
            int n = (int) values[0];
            // The middle band always uses the simple average, whatever model is chosen.
            double[] mid = average(closes, n, 0);
            double[] upper = nan(closes.length), lower = nan(closes.length);
            // The deviation divides by n and is taken around that index's middle value; closes 1,
            // 2, 3 with N=3 give mid 2, sd≈0.816 and, with P=2, upper≈3.63 and lower≈0.37.
            for (int i = n - 1; i < closes.length; i++) {
                double sum = 0;
                for (int k = 0; k < n; k++) sum += Math.pow(closes[i - k] - mid[i], 2);
                double sd = Math.sqrt(sum / n);
                upper[i] = mid[i] + values[1] * sd;
                lower[i] = mid[i] - values[1] * sd;
            }
            return new double[][]{mid, upper, lower};
        }
    }

    static class Macd extends Expression {
        Macd() {
            super("MACD", new String[]{"DIF", "DEA", "MACD"},
                    new ExpressionParam(12, 2, 200), new ExpressionParam(26, 2, 200), new ExpressionParam(9, 2, 200));
        }

        @Override
        public boolean isBarLine(int line) {
            // Only the third line, the doubled DIF minus DEA, is drawn as bars.
            return line == 2;
        }

        @Override
        public double[][] calculate(List<RawDataItem> items, double[] values) {
            double[] closes = closes(items);
            // Since ema is defined from the first candle, DIF, DEA and the bars are too.
            double[] fast = ema(closes, (int) values[0]), slow = ema(closes, (int) values[1]);
            double[] dif = new double[closes.length];
            for (int i = 0; i < dif.length; i++) dif[i] = fast[i] - slow[i];
            double[] dea = ema(dif, (int) values[2]);
            double[] bar = new double[closes.length];
            for (int i = 0; i < bar.length; i++) bar[i] = 2 * (dif[i] - dea[i]);
            return new double[][]{dif, dea, bar};
        }
    }

    /**
     * Stochastic K, D and J over the highest high and lowest low of N candles.
     */
    static class Kdj extends Expression {
        Kdj() {
            super("KDJ", new String[]{"K", "D", "J"},
                    new ExpressionParam(9, 2, 90), new ExpressionParam(3, 2, 30), new ExpressionParam(3, 2, 30));
        }

        @Override
        public double[][] calculate(List<RawDataItem> items, double[] values) {
            int n = (int) values[0];
            double m1 = values[1], m2 = values[2];
            int size = items.size();
            double[] k = nan(size), d = nan(size), j = nan(size);
            // K and D start at 50 and each step moves them a 1/m1 or 1/m2 share toward the new
            // value; with m1=3, an RSV of 80 after 50 gives K=(2·50+80)/3=60.
            double prevK = 50, prevD = 50;
            for (int i = 0; i < size; i++) {
                double high = Double.MIN_VALUE, low = Double.MAX_VALUE;
                // The window is shorter for the first candles, so K, D and J exist from index 0;
                // when high equals low, RSV is set to 50 so nothing is divided by zero.
                for (int x = Math.max(0, i - n + 1); x <= i; x++) {
                    high = Math.max(high, items.get(x).high);
                    low = Math.min(low, items.get(x).low);
                }
                double rsv = high == low ? 50 : (items.get(i).close - low) / (high - low) * 100;
                prevK = ((m1 - 1) * prevK + rsv) / m1;
                prevD = ((m2 - 1) * prevD + prevK) / m2;
                k[i] = prevK;
                d[i] = prevD;
                j[i] = 3 * prevK - 2 * prevD;
            }
            return new double[][]{k, d, j};
        }
    }

    static class Rsi extends Expression {
        Rsi() {
            super("RSI", new String[]{"RSI", "RSI", "RSI"},
                    new ExpressionParam(6, 2, 120), new ExpressionParam(12, 2, 120), new ExpressionParam(24, 2, 120));
        }

        @Override
        public String getLineLabel(int line, double[] values) {
            return "RSI" + (int) values[line];
        }

        @Override
        public double[][] calculate(List<RawDataItem> items, double[] values) {
            // Each period gives its own line, computed independently over the same closes.
            double[][] lines = new double[values.length][];
            for (int l = 0; l < values.length; l++) {
                int n = (int) values[l];
                double[] line = nan(items.size());
                double up = 0, down = 0;
                for (int i = 1; i < items.size(); i++) {
                    double change = items.get(i).close - items.get(i - 1).close;
                    // Gains and losses are smoothed the same way as average's model 2, starting
                    // from 0 at index 1.
                    up = (up * (n - 1) + Math.max(change, 0)) / n;
                    down = (down * (n - 1) + Math.max(-change, 0)) / n;
                    // Shown from index n on; for example up 2 and down 1 give 2/3·100≈66.7, and a
                    // flat stretch with both zero gives 50.
                    if (i >= n) line[i] = up + down == 0 ? 50 : up / (up + down) * 100;
                }
                lines[l] = line;
            }
            return lines;
        }
    }

    /**
     * Williams %R over N candles.
     */
    static class Wr extends Expression {
        Wr() {
            super("WR", new String[]{"WR"}, new ExpressionParam(14, 2, 120));
        }

        @Override
        public String getLineLabel(int line, double[] values) {
            return "WR" + (int) values[line];
        }

        @Override
        public double[][] calculate(List<RawDataItem> items, double[] values) {
            int n = (int) values[0];
            double[] line = nan(items.size());
            for (int i = n - 1; i < items.size(); i++) {
                double high = Double.MIN_VALUE, low = Double.MAX_VALUE;
                for (int x = i - n + 1; x <= i; x++) {
                    high = Math.max(high, items.get(x).high);
                    low = Math.min(low, items.get(x).low);
                }
                // For example high 10, low 5 and close 8 give (10−8)/5·100=40; a window where high
                // equals low gives 0 instead of dividing by zero.
                line[i] = high == low ? 0 : (high - items.get(i).close) / (high - low) * 100;
            }
            return new double[][]{line};
        }
    }
}
