package com.caltezo.biz.bean;

import java.util.ArrayList;

/**
 * Bills of the spot account.
 */
public class GetBillListBean {

    /**
     * One page of the bills of a currency and bill type.
     */
    public static class BillListReq {
        public int currencyId;
        public int type;
        public int page;
        public int perPage = 20;
        public boolean isHistory;
    }

    public static class BillListResp {
        public ArrayList<BillListBean> billList;
    }

    /**
     * size is the signed change, afterBalance the balance after it.
     */
    public static class BillListBean {
        public long createTime;
        public int currencyId;
        public String type;
        public String size;
        public String afterBalance;
        public String fee;
    }
}
