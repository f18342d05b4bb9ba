package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

public class BorrowHistoryResp {
    public ArrayList<BorrowOrder> orderList;

    /**
     * One loan or repayment record, shown by the history list adapter.
     */
    public static class BorrowOrder {
        /** The margin pair, by id and as a symbol such as "btc_usdt". */
        public int productId;
        public String symbol;
        /** The borrowed coin. */
        public String currency;
        public String amount;
        /** The interest due so far, and the daily rate. */
        public String interest;
        public String rate;
        /** When the loan was taken, in milliseconds. */
        public long createdDate;
    }
}
