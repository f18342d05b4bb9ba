/*
 * Request and response for querying track (trailing) orders. convertFromResponse maps each row of
 * trackList into the shared FutureGetOrderRequest.Order. It carries over the trigger price, the
 * filled amount and average, the best price reached, and the trailing range as a percent string.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.util.DecimalFormats;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  查询委托单的网络请求和响应类
 */
public class FutureGetTrackOrderRequest {

    public static class FutureGetTrackOrderReq {
        /**
         * Defaults to -1 until the caller sets a specific contract.
         */
        public long contractId = -1;
        public String symbol;
        public int status;
        public int currentPage;
        public int pageSize;
    }

    public static class OrderResult {
        public int id;
        public String symbol;
        public long userId;
        public long contractId; //  -	合约ID
        public double amount; // 委托张数
        public double realAmount;//成交张数
        public double range;//跟踪延迟幅度
        public long createdDate;//委托时间
        public int type;//1：开多 2：开空 3：平多 4：平空
        /**
         * Per its comment, the status values fall into three groups: not filled, partly filled or
         * filled; cancelled or cancelling; and failed.
         */
        public int status;//未成交 部分成交成全部成交  已撤单 失败 （未成交 部分成交 全部成交 这个三个属于同种 已撤单 撤单处理中 撤单成功 这个属于同种 失败一种  这几个分别对应 1 2 3 -1 4 ）+--
        public double price;
        public double realPrice;
        public long tradeOrdersId;
        public double biggestPrice;//最大/小价格
        public double leverRate; //杠杆倍数 1： 10倍杠杆 、2: 20倍杠杆
        public double protePrice;//叠加深度幅度
    }

    public static class FutureGetTrackOrderRes implements OrderResponse {
        public ArrayList<OrderResult> trackList = new ArrayList<OrderResult>();

        /**
         * Builds one Order per row in list order. tradeOrdersId has no Order field and is not
         * carried over. Fields like fee and bond keep their defaults.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            //换成 需要的实体类
            ArrayList<FutureGetOrderRequest.Order> list = new ArrayList<FutureGetOrderRequest.Order>();
            int size = trackList.size();
            for (int i = 0; i < size; i++) {
                OrderResult or = trackList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = or.amount;
                order.contractId = or.contractId;
                order.createdDate = or.createdDate;
                order.price = or.price; //触发价格
                order.status = or.status;
                order.symbol = or.symbol;
                order.type = or.type;
                order.userId = or.userId;
                order.realAmount = or.realAmount;//成交张数
                order.realPrice = or.realPrice ;//成交均价
                // The int id widens to the long orderId.
                order.orderId = or.id;
                order.leverRate = or.leverRate;
                // range arrives as a fraction. For example, 0.002 times 100 is 0.2, which is
                // formatted to one decimal before "%" is appended.
                order.range = DecimalFormats.formatOneDecimal(or.range * 100) + "%"; //延迟幅度
                order.biggestPrice = or.biggestPrice; //最大/小价格
                order.protePrice = or.protePrice; //叠加深度幅度
                list.add(order);
            }
            return list;
        }
    }
}
