/*
 * Data holder for one trading pair: its identifiers, precision limits, margin settings and display
 * ordering, with a nested ticker snapshot.
 */
package com.caltezo.biz.bean.common;

public class CoinPairsBean {

    public static class CoinPairsItem {
        public String mergeTypes;
        public double minTradeSize;
        public String symbol;//交易对名称
        public String marketTitle;
        public int productId;
        /**
         * Per its comment, 1 is coin-to-coin and 3 is futures. No other values are documented.
         */
        public int marketFrom;//市场来源(1:币币,3:期货)
        public int baseCurrency;
        public int quoteCurrency;
        public int quotePrecision;//交易对精度
        public int groupId;
        public TickerBean.Resp.DataBean ticker;
        public boolean isMarginOpen;//杠杆是否支持
        public double marginRiskRatio;//杠杆平仓比例
        public double marginRiskPreRatio;//杠杆预警比例
        public int maxMarginLeverage;//最大杠杆倍数
        public int maxPriceDigit;//最大报价精度
        /**
         * maxPriceDigit and maxSizeDigit are separate from quotePrecision, so price and size digit
         * limits can differ from the pair's precision.
         */
        public int maxSizeDigit;//最大成交精度
        public int online;
        public int listDisplay;//0=默认排序靠前  1=默认排序靠后
        public int sort;//排序
        public int collect;// 是否收藏 1收藏 0不收藏


    }
}
