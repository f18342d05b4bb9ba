/*
 * Query and reply shapes for track orders of futures contracts. convertFromResponse maps each
 * trackList row into a FutureGetOrderRequest.Order, keeping amounts and prices as numbers and
 * turning range into a percent label.
 */
package com.caltezo.biz.bean.swap;

import com.caltezo.biz.util.DecimalFormats;

import java.util.ArrayList;

public class FutureGetTrackOrderRequest {


    public static class FutureGetTrackOrderReq {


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

    public static class FutureGetTrackOrderRes implements OrderResponse {
        /**
         * Starts empty, so a reply without this key converts to an empty list.
         */
        public ArrayList<OrderResult> trackList = new ArrayList<>();

        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            ArrayList<FutureGetOrderRequest.Order> orderArray = new ArrayList<>();
            int size = trackList.size();
            for (int i = 0; i < size; i++) {
                OrderResult result = trackList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = result.amount;
                order.contractId = result.contractId;
                order.createdDate = result.createdDate;
                order.price = result.price;
                order.status = result.status;
                order.symbol = result.symbol;
                order.type = result.type;
                order.userId = result.userId;
                order.realAmount = result.realAmount;
                order.realPrice = result.realPrice;
                order.orderId = result.id;
                order.leverRate = result.leverRate;
                // A range of 0.05 is scaled to 5.0, formatted to one decimal by DecimalFormats and
                // suffixed with '%'.
                order.range = DecimalFormats.formatOneDecimal(result.range * 100.0) + "%";
                // biggestPrice and protePrice are copied unchanged.
                order.biggestPrice = result.biggestPrice;
                order.protePrice = result.protePrice;


                orderArray.add(order);
            }
            return orderArray;
        }
    }


    public static class OrderResult {

        public int id;

        public long userId;

        public String symbol;

        public double amount; //委托量

        public double realAmount; //成交量

        public int type; //买卖方向

        public long createdDate;

        public long contractId;

        public double leverRate; //杠杠倍数

        public double price; //委托价格

        public double realPrice; //成交均价

        public int status; //撤单状态

        /**
         * Read in this file only as the source of the range label.
         */
        public double range;

        public long tradeOrdersId;

        public double biggestPrice;

        public double protePrice; // 预估爆仓价

    }

}
