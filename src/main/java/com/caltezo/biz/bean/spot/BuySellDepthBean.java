package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

/**
 * Order book of a pair: the server's depth reply (Resp) and the book the screens draw (Depth).
 */
public class BuySellDepthBean {

    /**
     * A depth push or reply. init marks a full book; otherwise the rows are changes, where a zero
     * totalSize removes the price.
     */
    public static class Resp {
        public boolean init;
        public ArrayList<DepthDetail> asks;
        public ArrayList<DepthDetail> bids;
    }

    public static class DepthDetail {
        public String price;
        public String totalSize;
    }

    /**
     * The book kept for display, asks and bids each sorted by price.
     */
    public static class Depth {
        public ArrayList<DepthItem> mAsks = new ArrayList<>();
        public ArrayList<DepthItem> mBids = new ArrayList<>();

        /**
         * mPrice and mAmount carry the values for arithmetic and search; the two strings are the
         * same values formatted for display.
         */
        public static class DepthItem {
            public double mPrice;
            public double mAmount;
            public String mStrPrice;
            public String mStrAmount;
        }
    }
}
