/*
 * Turns candle rows of a kline reply, each a list of strings, into RawDataItem objects. Res treats
 * the whole reply as an array of rows, while SwapKlineBean holds one candle with its contract and
 * applies the same mapping. Time is parsed with TimeParser.parseMillis and the numeric fields with
 * Double.valueOf, and rows of any length but six or seven are dropped.
 */
package com.caltezo.biz.bean.market.kline.v3;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.biz.util.TimeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：永续合约返回kline格式
 */
public class FuturesSwapKLineBean {

    /**
     * The reply body is a bare JSON array of arrays, so the class extends that list type directly.
     */
    public static class Res extends ArrayList<ArrayList<String>> {

        /**
         * Walks rows in order and keeps the output in the same order, minus skipped rows; a
         * non-numeric field makes Double.valueOf throw NumberFormatException and ends the whole
         * conversion.
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> currKLineRawData = new ArrayList<>();
            for (int i = 0; i < this.size(); i++) {
                ArrayList<String> item = this.get(i);
                RawDataItem rawDataItem = null;
                // Rows that are null or lack a timestamp are skipped rather than failing.
                if (item == null || item.get(0) == null) {
                    continue;
                }
                // 7 fields: the 6th is the extra volume, the 7th the regular one
                switch (item.size()) {
                    // Six fields: time, then five numbers; index 5 is passed as the sixth argument
                    // and the seventh argument is 0.0.
                    case 6:
                        rawDataItem = new RawDataItem(
                                TimeParser.parseMillis(item.get(0)),
                                Double.valueOf(item.get(1)),
                                Double.valueOf(item.get(2)),
                                Double.valueOf(item.get(3)),
                                Double.valueOf(item.get(4)),
                                Double.valueOf(item.get(5)),
                                0.0
                        );
                        break;
                    // Example: [t, 1, 2, 0.5, 1.5, 100, 80] yields RawDataItem(parseMillis(t), 1,
                    // 2, 0.5, 1.5, 80, 100), index 6 moving ahead of index 5.
                    case 7:
                        rawDataItem = new RawDataItem(
                                TimeParser.parseMillis(item.get(0)),
                                Double.valueOf(item.get(1)),
                                Double.valueOf(item.get(2)),
                                Double.valueOf(item.get(3)),
                                Double.valueOf(item.get(4)),
                                Double.valueOf(item.get(6)),
                                Double.valueOf(item.get(5))
                        );
                        break;
                }
                // Null when the row length matched no case, so such rows add nothing.
                if (rawDataItem != null) {
                    currKLineRawData.add(rawDataItem);
                }
            }
            return currKLineRawData;
        }

    }

    public static class Req {
        public String contract;
        public int granularity;
        /**
         * Defaults to 1000 when not set by the caller.
         */
        public int size = 1000;
    }

    /**
     * Carries one candle with its contract name, exposed through getters and setters for
     * bean-style binding.
     */
    public static class SwapKlineBean {
        private String contract;
        private List<String> candle;

        /**
         * Same field mapping as Res.toKLineRawData, applied to one candle; the returned list
         * holds one entry, or none when the candle is missing or has another field count.
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> currKLineRawData = new ArrayList<>();
            RawDataItem rawDataItem = null;
            if (candle != null && candle.get(0) != null) {
                switch (candle.size()) {
                    case 6:
                        rawDataItem = new RawDataItem(
                                TimeParser.parseMillis(candle.get(0)),
                                Double.valueOf(candle.get(1)),
                                Double.valueOf(candle.get(2)),
                                Double.valueOf(candle.get(3)),
                                Double.valueOf(candle.get(4)),
                                Double.valueOf(candle.get(5)),
                                0.0
                        );
                        break;
                    case 7:
                        rawDataItem = new RawDataItem(
                                TimeParser.parseMillis(candle.get(0)),
                                Double.valueOf(candle.get(1)),
                                Double.valueOf(candle.get(2)),
                                Double.valueOf(candle.get(3)),
                                Double.valueOf(candle.get(4)),
                                Double.valueOf(candle.get(6)),
                                Double.valueOf(candle.get(5))
                        );
                        break;
                }

            }
            // The result holds zero or one item.
            if (rawDataItem != null) {
                currKLineRawData.add(rawDataItem);
            }
            return currKLineRawData;
        }

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public List<String> getCandle() {
            return candle;
        }

        public void setCandle(List<String> candle) {
            this.candle = candle;
        }
    }
}
