package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

public class MarginBillsResp {
    public ArrayList<Bill> billList;

    /**
     * One bill: size is the signed change, afterBalance the balance after it.
     */
    public static class Bill {
        public long createTime;
        public int productId;
        public int currencyId;
        public int type;
        public String size;
        public String afterBalance;
        public String fee;
    }
}
