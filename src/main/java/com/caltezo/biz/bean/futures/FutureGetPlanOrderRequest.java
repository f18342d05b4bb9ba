/*
 * Holds the request and reply for listing plan (trigger) orders. The request asks for one page
 * (currentPage, pageSize) filtered by status, and for every contract unless contractId is set. The
 * reply's planList rows are turned into FutureGetOrderRequest.Order objects by
 * convertFromResponse, so plan orders can be handled like ordinary orders through OrderResponse.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * Description:  查询计划委托的网络请求和响应类
 */
public class FutureGetPlanOrderRequest {

    public static class FutureGetPlanOrderReq {
        public String symbol;
        /**
         * -1 matches CONTRACT_ID_ALL in FutureGetOrderReq.
         */
        public long contractId = -1;
        public int currentPage;
        public int pageSize;
        public int status;
    }

    /**
     * One plan-order row as the server sends it; its fields match those of Order one to one,
     * except id.
     */
    public static class OrderResult {
        public int id;
        public String symbol;
        public long userId;
        public long contractId;
        public double amount; // 委托张数
        public double realAmount; // 成交张数
        public double triggerPrice; // 触发价格
        public double price; // 委托价格
        public double realPrice; // 成交均价
        public long createdDate;
        public int type; // 1：开多 2：开空 3：平多 4：平空
        public int status;
        public double leverRate;
    }

    public static class FutureGetPlanOrderRes implements OrderResponse {
        public ArrayList<OrderResult> planList = new ArrayList<OrderResult>();

        /**
         * One Order per plan row, in list order.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            // Builds a new list on each call; an empty planList gives an empty list.
            ArrayList<FutureGetOrderRequest.Order> list = new ArrayList<FutureGetOrderRequest.Order>();
            for (OrderResult or : planList) {
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                // The plan's id becomes the Order's orderId.
                order.orderId = or.id;
                order.symbol = or.symbol;
                order.userId = or.userId;
                order.contractId = or.contractId;
                order.amount = or.amount;
                order.realAmount = or.realAmount;
                order.triggerPrice = or.triggerPrice;
                order.price = or.price;
                order.realPrice = or.realPrice;
                order.createdDate = or.createdDate;
                order.type = or.type;
                order.status = or.status;
                order.leverRate = or.leverRate;
                list.add(order);
            }
            return list;
        }
    }
}
