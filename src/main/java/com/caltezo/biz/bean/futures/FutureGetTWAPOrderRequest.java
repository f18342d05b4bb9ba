/*
 * Request and response for querying TWAP orders. convertFromResponse turns each row of
 * initiativeList into the shared FutureGetOrderRequest.Order. Ratio fields become percent strings
 * and the interval gets an "s" suffix, so the values can be shown as text directly.
 */
package com.caltezo.biz.bean.futures;

import com.caltezo.biz.util.DecimalFormats;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  查询委托单的网络请求和响应类
 */
public class FutureGetTWAPOrderRequest {

    public static class FutureGetTWAPOrderReq {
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

        public String symbol;
        public long id;
        public long userId;
        public long contractId;
        public int type; //TWAP交易类型: 2:开空，3:平多，4:平空
        public double tradeValue; //TWAP成交张数   成交币 = 翻译张数*合约面值/翻译成交价
        public double dealValue;
        public double leverRate;
        public double orderRatio; //-下单比例  包含正负号，需带上百分号，
        public double priceRange;
        public int orderInterval;
        public double singleMax; //-单笔最大
        public double protePrice; //-叠加深度幅度，包含正负号，需带上百分号， -1为未设置
        public int status; //-1：提交中，0：交易中，1：交易完成， -1 ：提交失败，-2撤单成功 -3撤单中
        public long createdDate; //-创建时间
    }

    public static class FutureGetTWAPOrderRes implements OrderResponse {
        public ArrayList<OrderResult> initiativeList = new ArrayList<OrderResult>();

        /**
         * Builds one Order per row in list order. tradeValue becomes amount, dealValue becomes
         * dealAmount, and id becomes orderId.
         */
        @Override
        public ArrayList<FutureGetOrderRequest.Order> convertFromResponse() {
            //换成 需要的实体类
            ArrayList<FutureGetOrderRequest.Order> list = new ArrayList<FutureGetOrderRequest.Order>();
            int size = initiativeList.size();
            for (int i = 0; i < size; i++) {
                OrderResult or = initiativeList.get(i);
                FutureGetOrderRequest.Order order = new FutureGetOrderRequest.Order();
                order.amount = or.tradeValue;
                order.dealAmount = or.dealValue;
                order.contractId = or.contractId;
                order.createdDate = or.createdDate;
                order.status = or.status;
                order.symbol = or.symbol;
                order.type = or.type;
                order.userId = or.userId;
                order.orderId = or.id;
                order.leverRate = or.leverRate; //倍数
                // orderRatio and priceRange arrive as fractions. For example, 0.05 times 100 is 5,
                // which is formatted to one decimal before "%" is appended. A negative fraction
                // keeps its sign.
                order.orderRatio = DecimalFormats.formatOneDecimal(or.orderRatio * 100) + "%"; //-下单比例  包含正负号，需带上百分号，
                order.priceRange = DecimalFormats.formatOneDecimal(or.priceRange * 100) + "%";//--价格范围   包含正负号，需带上百分号，
                // The whole number of seconds gets a unit suffix, so 30 becomes "30s".
                order.orderInterval = or.orderInterval + "s";//-下单间隔
                order.singleMax = or.singleMax;//单笔最大
                // Copied unchanged as a number, unlike the ratio fields above, which become
                // percent strings.
                order.protePrice = or.protePrice;//叠加深度幅度
                list.add(order);
            }
            return list;
        }
    }
}
