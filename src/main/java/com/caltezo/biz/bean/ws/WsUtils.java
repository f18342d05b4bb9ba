package com.caltezo.biz.bean.ws;

import com.caltezo.biz.futures.manager.FuturesUtilsKt;

/**
 * Parameter values of the K-line and deal channels.
 */
public class WsUtils {

    /**
     * The K-line period of a chart interval given in minutes: 15 gives "15min", 240 "4hour", 1440
     * "1day", 10080 "1week". The sign (negative for the time-sharing line) is ignored.
     */
    public static String getKLineTime(int minutes) {
        int m = Math.max(Math.abs(minutes), 1);
        if (m % 10080 == 0) {
            return m / 10080 + "week";
        }
        if (m % 1440 == 0) {
            return m / 1440 + "day";
        }
        if (m % 60 == 0) {
            return m / 60 + "hour";
        }
        return m + "min";
    }

    /**
     * The contract period name of a futures contract type ("this_week", "next_week", "quarter").
     */
    public static String getPeriod(int contractType) {
        return FuturesUtilsKt.getPeriod(contractType);
    }
}
