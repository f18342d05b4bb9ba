/*
 * Request and response for querying iceberg orders. FutureGetIceOrderRes implements OrderResponse,
 * and its convertFromResponse turns each OrderResult into the shared FutureGetOrderRequest.Order.
 * This lets iceberg results be handled through the same Order type as the other order queries.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.util.DecimalFormats;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  查询委托单的网络请求和响应类
 */
public class FutureGetIceOrderRequest {

    public static class FutureGetIceOrderReq {
        //{"symbol":"btc_usd","contractId":20001,"status":2,"currentPage":1,"pageSize":5
        public String symbol;// 令牌对：btc_usd
        /**
         * Defaults to -1 until the caller sets a specific contract.
         */
        public long contractId = -1;// 合约id：20001
        public int currentPage;//当前页数：1
        public int pageSize;//分页大小：5
        public int status;//状态筛选：1是冰山委托中，2是冰山委托完成，3是冰山委托撤销
    }

    public static class OrderResult {

        public String symbol;
        public long userId;
        public long contractId;
        public int type; //2: 开空3: 平多4: 平空
        public double tradeValue; //-成交张数/成交币数量
        public double protePrice; //-平仓价格
        public double leverRate; //-杠杆倍数
        public double singleAvg; //-每次吃单数量
        public double depthRange; //-叠加深度的幅度包含正负号，需带上百分号
        public int status; //-当前状态,冰山委托中-1,冰山委托完成-2,冰山委托撤销-3
        public int id;
        public double dealValue;//成交币数量
        public long createdDate;
    }

    public static class FutureGetIceOrderRes implements OrderResponse {
        public ArrayList<OrderResult> iceList = new ArrayList<OrderResult>();

        /**
         * Walks iceList in order and builds one Order per entry. tradeValue becomes amount,
         * dealValue becomes dealAmount, and id becomes orderId. Order fields with no iceberg
         * source, such as price and fee, keep their defaults of 0 or null.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> list = new ArrayList<FutureGetOrderRequest.Order>();
            int size = iceList.size();
            for (int i = 0; i < size; i++) {
                OrderResult or = iceList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = or.tradeValue;
                order.dealAmount = or.dealValue;
                order.contractId = or.contractId;
                order.createdDate = or.createdDate; //委托时间
                order.status = or.status;
                order.symbol = or.symbol;
                order.type = or.type;
                order.userId = or.userId;
                order.leverRate = or.leverRate;
                order.protePrice = or.protePrice; //平仓价格
                // depthRange arrives as a fraction and is turned into a percent string. For
                // example, 0.015 times 100 is 1.5, which is formatted to one decimal before "%" is
                // appended.
                order.depthRange = DecimalFormats.formatOneDecimal(or.depthRange * 100) + "%"; //叠加深度幅度
                order.singleAvg = or.singleAvg; //每次吃单数量
                // The int id widens to the long orderId without loss.
                order.orderId = or.id;
                list.add(order);
            }
            return list;
        }
    }
}
