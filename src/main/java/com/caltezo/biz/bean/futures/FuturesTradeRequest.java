/*
 * Bodies for placing futures orders. Both requests extend BaseFuturesTradeReq, which supplies
 * symbol, contract, order type, currency code and margin model. FutureTradeLimitReq adds a price,
 * a contract count and the market-price flag. FutureTradeReq adds a leverage field that defaults
 * to 10x.
 */
package com.caltezo.biz.bean.futures;

/**
 * Language: 中文
 * <p/>
 * Description:  交易网络请求
 */
public class FuturesTradeRequest {

    public static class FutureTradeLimitReq extends BaseFuturesTradeReq {

        /**
         * matchPrice is set to one of these. With 1 (MATCH_PRICE_YES) the order takes the market
         * price, and with 0 it uses price.
         */
        public static final int MATCH_PRICE_YES = 1;
        public static final int MATCH_PRICE_NO = 0;
        public double price;          //委托价格
        public int amount;         //委托数量：合约张数
        public int matchPrice = MATCH_PRICE_NO;         //是否是市价委托: 1 是, ，0 否, 默认（传数字0）
        /**
         * Defaults to 0. The class gives no other value for it.
         */
        public int advancedOrderType = 0;
    }

    public static class FutureTradeLimitRes extends BaseFuturesTradeRes {
        //{"result":true,"orderId":84314255}
    }

    /**
     * 有两条下单接口，一条是普通的委托下单，另一条是跟踪和读书下单
     * 共用响应
     */
    public static class FutureTradeReq extends BaseFuturesTradeReq {

        public static final int MATCH_PRICE_YES = 1;
        public static final int MATCH_PRICE_NO = 0;

        public int matchPrice = MATCH_PRICE_NO;         //是否是市价委托: 1 是, ，0 否, 默认（传数字0）
        public double price;          //委托价格
        public int amount;         //委托数量：合约张数
        /**
         * Starts at the base class's LEVERAGE_10. The other inherited value is LEVERAGE_20.
         */
        public int leverRate = LEVERAGE_10;           //倍数,杠杆：10--10倍，20--20倍
    }
}
