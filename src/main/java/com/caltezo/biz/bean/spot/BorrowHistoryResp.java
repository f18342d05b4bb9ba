package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

public class BorrowHistoryResp {
    public ArrayList<BorrowOrder> orderList;

    /**
     * One loan or repayment record, shown by the history list adapter.
     */
    public static class BorrowOrder {
    }
}
