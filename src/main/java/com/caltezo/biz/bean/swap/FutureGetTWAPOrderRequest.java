/*
 * Query and reply shapes for TWAP orders of futures contracts. convertFromResponse turns each
 * initiativeList row into a FutureGetOrderRequest.Order, copying ids, amounts and prices as they
 * are and rewriting ratio, range and interval as display strings.
 */
package com.caltezo.biz.bean.swap;

import com.caltezo.biz.util.DecimalFormats;

import java.util.ArrayList;

public class FutureGetTWAPOrderRequest {

    public static class FutureGetTWAPOrderReq {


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

    public static class FutureGetTWAPOrderRes implements OrderResponse {

        /**
         * Starts empty, so a reply without this key converts to an empty list.
         */
        public ArrayList<OrderResult> initiativeList = new ArrayList<>();

        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> orderArray = new ArrayList<>();
            int size = initiativeList.size();
            for (int i = 0; i < size; i++) {
                OrderResult result = initiativeList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = result.tradeValue;
                order.dealAmount = result.dealValue;
                order.contractId = result.contractId;
                order.createdDate = result.createdDate;
                order.status = result.status;
                order.symbol = result.symbol;
                order.type = result.type;
                order.userId = result.userId;
                order.orderId = result.id;
                order.leverRate = result.leverRate;

                // Both values become percent labels: orderRatio 0.3 is scaled to 30, formatted to
                // one decimal by DecimalFormats and suffixed with '%'.
                order.orderRatio = DecimalFormats.formatOneDecimal(result.orderRatio * 100.0) + "%";
                order.priceRange = DecimalFormats.formatOneDecimal(result.priceRange * 100.0) + "%";
                // Plain concatenation: an interval of 30 becomes "30s", with no formatting.
                order.orderInterval = result.orderInterval + "s";
                // singleMax and protePrice are copied unchanged.
                order.singleMax = result.singleMax;
                order.protePrice = result.protePrice;

                orderArray.add(order);
            }
            return orderArray;
        }
    }


    public static class OrderResult {

        public long id;

        public long userId;

        public String symbol;

        public double tradeValue;

        public double dealValue;

        public int type; //买卖方向

        public long createdDate;

        public long contractId;

        public double leverRate; //杠杠倍数

        public double orderRatio; //下单对冲仓位比例
        public double priceRange; //价格限制
        /**
         * An int, so the label built from it carries no decimals.
         */
        public int orderInterval; //下单间隔
        public double singleMax;//单笔限制
        public double protePrice; // 预估爆仓价

        public int status; //撤单状态


    }

}
