/*
 * Query and reply shapes for ice orders of futures contracts. The reply's iceList of OrderResult
 * rows is turned by convertFromResponse into FutureGetOrderRequest.Order objects, the order type
 * the OrderResponse interface returns.
 */
package com.caltezo.biz.bean.swap;

import com.caltezo.biz.util.DecimalFormats;

import java.util.ArrayList;

public class FutureGetIceOrderRequest {

    public static class FutureGetIceOrderReq {


        /**
         * symbol ：币品种名称
         * status：状态-1.撤单2.完全成交3.未成交4.成交一半5.爆仓
         * currentPage：当前页
         * pageSize：分页长度
         * contractId(可不传)：合约ID
         */

        public String symbol;

        public int status;

        public int currentPage;

        public int pageSize;

        /**
         * -1 when the caller leaves the contract unset.
         */
        public long contractId = -1;

    }

    public static class FutureGetIceOrderRes implements OrderResponse {

        /**
         * Starts as an empty list, so converting a reply that omits the key gives an empty result.
         */
        public ArrayList<OrderResult> iceList = new ArrayList<>();

        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> orderArray = new ArrayList<>();
            int size = iceList.size();
            for (int i = 0; i < size; i++) {
                OrderResult result = iceList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = result.tradeValue;
                order.dealAmount = result.dealValue;
                order.contractId = result.contractId;
                order.createdDate = result.createdDate;
                order.status = result.status;
                order.symbol = result.symbol;
                order.type = result.type;
                order.userId = result.userId;
                order.leverRate = result.leverRate;
                order.protePrice = result.protePrice;
                // Scaled by 100 into a percent label: 0.025 becomes 2.5, is formatted to one
                // decimal by DecimalFormats and gets '%' appended.
                order.depthRange = DecimalFormats.formatOneDecimal(result.depthRange * 100.0) + "%";
                order.singleAvg = result.singleAvg;
                order.orderId = result.id;

                orderArray.add(order);
            }
            return orderArray;
        }
    }


    public static class OrderResult {

        public int id;

        public long userId;

        public String symbol;

        public double tradeValue;

        public double dealValue;

        public int type; //买卖方向

        public long createdDate;

        public long contractId;

        public double leverRate;

        public double protePrice; // 预估爆仓价

        public int status; //撤单状态

        public double depthRange;

        public double singleAvg;

    }

}
