package com.caltezo.biz.bean.spot;

/**
 * The candy (airdropped coins) a margin account must repay; loaded together with the margin
 * balance of the trade screen. While needRepay holds, the account may not trade.
 */
public class RepayCandyBean {

    public static class Req {
        public String symbol;

        public Req() {
        }

        public Req(String symbol) {
            this.symbol = symbol;
        }
    }

    public static class Resp {
        public boolean needRepay;
        public String currency;
        public String amount;
    }
}
