package com.caltezo.biz.bean.swap;

/**
 * Swap order requests.
 */
public class SwapFuturesTradeRequest {

    /**
     * Limit order body of a swap contract.
     */
    public static class SwapFutureTradeLimitReq {
        public String contract;
        /**
         * 委托价格 (USD)
         */
        public double price;
        /**
         * 委托数量：合约张数
         */
        public int amount;
        /**
         * 1 开多, 2 开空, 3 平多, 4 平空
         */
        public int direction;
        /**
         * 是否是市价委托: 1 是, 0 否
         */
        public int match;
        public int source;
        public int type;
        /**
         * 1 once the user confirmed a price warning (codes 40227/40228).
         */
        public int confirm;
    }
}
