/*
 * Shapes for a paged query of orders for a contract: BlastOrderReq holds contract id, status and
 * page, and BlastOrderRes returns a list of order rows with the paging block and a result flag.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class BlastOrdersRequest {

    public static class BlastOrderReq {

        /**
         * Two int constants, 1 and 0, kept with the request; the constructor stores status without
         * checking it against them.
         */
        public static final int TYPE_YET = 1;
        public static final int TYPE_HAVE_NOT = 0;

        /**
         * 合约ID
         */
        public String contractId;
        /**
         * 类型
         */
        public int status;
        /**
         * 页数
         */
        public int currentPage;

        public BlastOrderReq(String contractId, int status, int currentPage) {

            this.contractId = contractId;
            this.status = status;
            this.currentPage = currentPage;
        }
    }

    public static class FutureContractOrder {
        public long createDate;
        public int unitAmount;
        public double price;//成交价
        public double btcAmount;//成交量(btc）
        public int amount; //成交量（cc）
        public int type;
        public int dealAmount; //成交量
        //用于分类显示
        public String loss = "";
        /**
         * Both loss and contract start empty rather than null.
         */
        public String contract = "";

    }


    /**
     * Paging counters as returned in the reply; nothing here derives one from another.
     */
    public static class PageBeanEntity {

        public int currentPage;

        public int pageLength;

        public int currentRecordLength;

        public int maxTotalPages;

        public int endItemIndex;

        public int startItemIndex;

        public int startItemIndex2;

        public int totalPages;

        public int totalResults;


    }


    public static class BlastOrderRes {
        public ArrayList<FutureContractOrder> FutureContractOrdersList;

        public long contractId;

        public int status;

        public boolean result;

        public PageBeanEntity pageBean;
    }
}
