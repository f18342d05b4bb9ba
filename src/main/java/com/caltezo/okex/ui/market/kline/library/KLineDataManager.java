package com.caltezo.okex.ui.market.kline.library;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The candles of each series ("market.interval"), kept in time order while the app runs, and the
 * series each data source (a chart) currently shows.
 */
public class KLineDataManager {

    private static final KLineDataManager INSTANCE = new KLineDataManager();

    private final Map<String, List<RawDataItem>> series = new HashMap<>();
    private final Map<String, String> currentSeries = new HashMap<>();

    public static KLineDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets every series, so each chart loads its candles again (after a broker change the
     * markets are another exchange's).
     */
    public synchronized void refresh() {
        series.clear();
    }

    public synchronized void setCurrentSeries(String dataSourceName, String seriesName) {
        currentSeries.put(dataSourceName, seriesName);
    }

    public synchronized String getCurrentSeries(String dataSourceName) {
        String name = currentSeries.get(dataSourceName);
        return name == null ? "" : name;
    }

    /**
     * The candles of the series the data source shows.
     */
    public synchronized List<RawDataItem> getCurrentData(String dataSourceName) {
        return getData(getCurrentSeries(dataSourceName));
    }

    public synchronized List<RawDataItem> getData(String seriesName) {
        List<RawDataItem> items = series.get(seriesName);
        return items == null ? Collections.<RawDataItem>emptyList() : new ArrayList<>(items);
    }

    /**
     * Merges candles in: one with a time already held replaces it (the open candle moves), the
     * others are added and the list is kept in time order. Null entries are skipped.
     */
    public synchronized void append(String seriesName, List<RawDataItem> items) {
        List<RawDataItem> current = series.get(seriesName);
        if (current == null) {
            current = new ArrayList<>();
            series.put(seriesName, current);
        }
        Map<Long, Integer> positions = new HashMap<>();
        for (int i = 0; i < current.size(); i++) positions.put(current.get(i).time, i);
        boolean unordered = false;
        for (RawDataItem item : items) {
            if (item == null) continue;
            Integer position = positions.get(item.time);
            if (position != null) {
                current.set(position, item);
            } else {
                if (!current.isEmpty() && current.get(current.size() - 1).time > item.time) unordered = true;
                positions.put(item.time, current.size());
                current.add(item);
            }
        }
        if (unordered) {
            Collections.sort(current, (a, b) -> Long.compare(a.time, b.time));
        }
    }

    /**
     * The time of the newest candle, or 0 without candles.
     */
    public synchronized long getLastDate(String seriesName) {
        List<RawDataItem> items = series.get(seriesName);
        return items == null || items.isEmpty() ? 0 : items.get(items.size() - 1).time;
    }

    /**
     * The time of the candle before the newest one (the newest itself when it is the only one),
     * from which a reload fetches again; -1 without candles.
     */
    public synchronized long getLastTwoDate(String seriesName) {
        List<RawDataItem> items = series.get(seriesName);
        if (items == null || items.isEmpty()) return -1;
        return items.get(Math.max(0, items.size() - 2)).time;
    }
}
