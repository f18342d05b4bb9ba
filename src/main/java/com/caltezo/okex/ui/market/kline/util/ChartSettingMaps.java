package com.caltezo.okex.ui.market.kline.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.caltezo.okex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * What the chart's setting panels offer: the intervals (in minutes, negative for the
 * time-sharing line) by the id of their item view, and the main and sub indicators by their
 * item position ("M" and "I" hide them).
 */
public class ChartSettingMaps {

    public static final SparseIntArray intervalIds = new SparseIntArray();
    public static final SparseIntArray idIntervals = new SparseIntArray();
    public static final SparseArray<String> maNames = new SparseArray<>();
    public static final Map<String, Integer> maIndexes = new HashMap<>();
    public static final SparseArray<String> macdNames = new SparseArray<>();
    public static final Map<String, Integer> macdIndexes = new HashMap<>();

    static {
        putInterval(-1, R.id.chart_interval_line);
        putInterval(1, R.id.chart_interval_1min);
        putInterval(5, R.id.chart_interval_5min);
        putInterval(15, R.id.chart_interval_15min);
        putInterval(30, R.id.chart_interval_30min);
        putInterval(60, R.id.chart_interval_1hour);
        putInterval(240, R.id.chart_interval_4hour);
        putInterval(1440, R.id.chart_interval_1day);
        putInterval(10080, R.id.chart_interval_1week);
        String[] mains = {"MA", "EMA", "BOLL", "M"};
        for (int i = 0; i < mains.length; i++) {
            maNames.put(i, mains[i]);
            maIndexes.put(mains[i], i);
        }
        String[] subs = {"MACD", "KDJ", "RSI", "WR", "I"};
        for (int i = 0; i < subs.length; i++) {
            macdNames.put(i, subs[i]);
            macdIndexes.put(subs[i], i);
        }
    }

    private static void putInterval(int interval, int id) {
        intervalIds.put(interval, id);
        idIntervals.put(id, interval);
    }
}
