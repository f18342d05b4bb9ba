package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * 获取爆仓单列表实体类
 */

public class BlastOrdersRequest {

    public BlastOrdersRequest() {
    }

    public static class FutureContractOrder {
        public long createDate;
        public int dealAmount = 0;//成交张数
        public int unitAmount = 0;//成交币数量
        /**
         * The sign carries direction. 10 is ten contracts of liquidation buys, and -10 is ten
         * contracts of liquidation sells.
         */
        public int amount;//  成交张数大于0 为 爆买总张数，小于0 为 爆卖总张数
        public double btcAmount;// btc数量
        public double price;
        public int type; // 2: 空  1：多
        public long contractId = 0;
        public String loss;
    }

    /**
     * Paging state echoed by the server. Compare currentPage with totalPages to tell whether more
     * pages follow.
     */
    public static class PageBeanEntity {

        public int startItemIndex;  //: 0, 	//显示数量（返回当前请求起始索引值）
        public int startItemIndex2;  //: 0, 	//显示数量（返回当前请求起始索引值）
        public int endItemIndex;  //: 10, 	//显示数量（返回当前请求结束索引值）
        public int currentPage;//: 1, 	//当前页
        public int totalPages;//: 1, 	//分页总数
        public int maxTotalPages;//: 0,	//最大分页操作数量 （系统做分页最大请求页面）如：最大可以请求3页
        public int totalResults;//: 1, 	//总结果集
        public int currentRecordLength;//: 0, 	//显示数量（返回当前页实际请求数目）
        public int pageLength;//: 0		//显示数量（请求不分页时需要指定， 返回是最多数量， 但数量不到10返回实际查询数据）
    }

    /**
     * status says whether the list holds executed liquidations (1) or scheduled ones (0).
     * lossTotal stays empty text until the server fills it.
     */
    public static class BlastOrderRes {

//    "result": true,
//            "FutureContractOrdersList": [{
//        "userId": 200000000000001,		//用户ID；
//        "contractId": 3800001,			//合约ID；
//        "type": 1,					//爆买成交为1，爆卖成交为2；
//        "amount": 10,					//成交币的数量；
//        "dealAmount": 10,			//成交币的数目；
//        "unitAmount": 100,				//成交合约的数量；
//        "price": 70000.00,				//成交时价格；
//        "loss": "0.00",				//亏损金额；
//        "btcAmount": 0.02,				//亏损BTC金额；
//        "priceAvg": 70300.33,			//成交均价；
//        "createDate": 1444119800000		//成交时间；
//    }]

        public String lossTotal = ""; //爆仓总金额；

        public boolean result;
        public int status;//爆仓成交为1，预约爆仓为0
        public long contractId = 0;//合约id

        public ArrayList<FutureContractOrder> FutureContractOrdersList;
        public PageBeanEntity pageBean;
    }

    /**
     * Request for one page of liquidation orders of a contract. TYPE_HAVE_NOT and TYPE_YET carry 0
     * and 1, the same values status takes.
     */
    public static class BlastOrderReq{

        public static final int TYPE_HAVE_NOT = 0;
        public static final int TYPE_YET = 1;
        public  long contractId = 0;//合约id
        public  int status;//爆仓成交为1，预约爆仓为0
        public  int currentPage;//当前页

        /**
         * currentPage is stored as given. Nothing here checks it against totalPages.
         */
        public BlastOrderReq(long contractId, int status, int currentPage) {
            this.contractId = contractId;
            this.status = status;
            this.currentPage = currentPage;
        }
    }
}
