package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

/**
 * The margin account of one pair, with a balance entry per currency of the pair.
 */
public class MarginAccountResp {
    public ArrayList<Balance> balanceList;

    public static class Balance {
        public int currencyId;
        public String available;
        public String borrow;
        public String interest;
    }
}
