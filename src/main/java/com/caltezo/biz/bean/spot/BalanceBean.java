package com.caltezo.biz.bean.spot;

/**
 * Balance of one currency in the spot or margin account.
 */
public class BalanceBean {

    public static class Resp {
        public String currency;
        public String available;
        public String hold;
        public String borrow;
        public String interest;
    }
}
