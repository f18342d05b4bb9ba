/*
 * Query types for futures orders. Order is the common type that every order query converts into,
 * whether the order is plain, trigger (track), TWAP or iceberg. FutureGetOrderReq describes the
 * filter for plain orders. FutureGetOrderRes holds the raw OrderResult rows and copies them into
 * Order through convertFromResponse, which is the OrderResponse contract shared with the other
 * query responses.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  查询委托单的网络请求和响应类
 */
public class FutureGetOrderRequest {

    public static class FutureGetOrderReq {
        public String symbol;// 仅支持btc/ltc
        public long contractId;//合约id
        public long orderId;// 订单id，不在状态或者范围内的id将会被忽略（传-1则表示全部订单）
        public int status;// 1:未成交（包括未成交和部分成交）  2:完全成交 -1:撤销
        public int currentPage;// 当前页
        public int pageLength;//每页显示条数

        /**
         * The defaults ask for every contract and every order id, pending status, page 1, and 60
         * rows per page. These static fields are initialized when the class loads, before any
         * constructor runs, so declaring them below the constructor still works.
         */
        public FutureGetOrderReq() {
            symbol = "";
            contractId = CONTRACT_ID_ALL;
            orderId = ORDER_ID_ALL;
            status = STATUS_PENDING;
            currentPage = 1;
            pageLength = 60;
        }

        /**
         * The -1 sentinels mean "all". STATUS_PENDING (1) and STATUS_HISTORY (2) are the two
         * values for the request's status filter.
         */
        public static long ORDER_ID_ALL = -1;//所有状态 包括撤销
        public static long CONTRACT_ID_ALL = -1;//当周 次周 季度 全选
        public static int STATUS_PENDING = 1;//未成交
        public static int STATUS_HISTORY = 2;//历史委托
    }

    /**
     * Has a field for every order kind. Each converter fills only the subset its source provides,
     * so for example range and biggestPrice are set only for track orders, and orderRatio only for
     * TWAP orders.
     */
    public static class Order {
        /**
         * 0: 未成交 1：部分成交 2：完全成交 -1: 撤单成功 ; 4 ： 撤单处理中 , -2和-1的等同于已撤单<br>
         */
        public static final int STATUS_CANCELLED = -1;
        /**
         * Per its comment, -2 is shown like -1, as cancelled, even though the server meaning of -1
         * differs.
         */
        public static final int STATUS_fail = -2;//失败 ,-1和-2这段是用来做显示上的要求的，跟文档要求的-1是不一样的
        public static final int STATUS_PENDING = 0;
        public static final int STATUS_PART = 1;
        public static final int STATUS_FILLED = 2;
        public static final int STATUS_CANCELING = 4;

        /**
         * 委单类型 1：开多 2：开空 3：平多 4：平空<br>
         */
        public static final int TYPE_OPEN_LONG = 1;
        public static final int TYPE_OPEN_SHORT = 2;
        public static final int TYPE_CLOSE_LONG = 3;
        public static final int TYPE_CLOSE_SHORT = 4;

        //1:限价委托 2: 跟踪委托 3: 冰山委托 4:定时委托 5: 智能委托',
        public static final int SYSTEM_TYPE_1 = 1;
        public static final int SYSTEM_TYPE_2 = 2;
        public static final int SYSTEM_TYPE_3 = 3;
        public static final int SYSTEM_TYPE_4 = 4;
        public static final int SYSTEM_TYPE_5 = 5;
        public int marketed;//是否已上市 0：未上市 1：已上市',
        /**
         * Per its comment, this is the leverage setting, where 1 stands for 10x and 2 stands for
         * 20x.
         */
        public double leverRate; //杠杆倍数 1： 倍数10 2：倍数20
        public long orderId;
        public int type;
        public double price;
        public double biggestPrice;//最大/小价格
        public double amount;
        public double realAmount;
        public double realPrice;
        public double dealAmount;
        public long contractId;
        public String symbol;
        public int status;
        public long createdDate;
        public long userId;
        public String range;//跟踪延迟幅度
        public double protePrice; // -1 为未设置
        public double priceAvg; // -1 为未设置
        public double closeProfit;
        public double fee;
        public double unitAmount;
        public double bond;  //保证金
        public int systemType;
        public String maintenanceRatio; // 维持保证金率
        public String triggerExplodePrice; //强平价格
        public String orderInterval;//下单间隔
        public double singleMax;//单笔最大
        public double singleAvg;//每次吃单数量
        public String depthRange;//叠加深度幅度
        public String orderRatio;//下单比例
        public String priceRange;//价格范围
        public double triggerPrice;
        public int orderType;
    }

    public static class FutureGetOrderRes implements OrderResponse {

        public ArrayList<OrderResult> orders = new ArrayList<>();

        /**
         * Copies each OrderResult field by field into a new Order and keeps the server's order. If
         * orders is null, for example because the body sent it as null, the result is an empty
         * list instead of an exception.
         */
        @Override
        public ArrayList<Order> convertFromResponse() {
            //换成 需要的实体类
            ArrayList<Order> list = new ArrayList<Order>();
            if (orders != null) {
                int size = orders.size();
                for (int i = 0; i < size; i++) {
                    OrderResult or = orders.get(i);
                    Order order = new Order();
                    order.amount = or.amount;
                    order.contractId = or.contractId;
                    // The server's createDate maps to Order.createdDate, the name that every
                    // converter writes.
                    order.createdDate = or.createDate;
                    order.dealAmount = or.dealAmount;
                    order.fee = or.fee;
                    order.bond = or.bond;   //保证金
                    order.orderId = or.orderId;
                    order.price = or.price;
                    order.priceAvg = or.priceAvg;
                    order.status = or.status;
                    order.symbol = or.symbol;
                    order.type = or.type;
                    order.systemType = or.systemType;
                    order.unitAmount = or.unitAmount;
                    order.userId = or.userId;
                    order.leverRate = or.leverRate;
                    order.closeProfit = or.closeProfit;
                    order.orderType = or.orderType;
                    order.maintenanceRatio = or.maintenanceRatio;
                    order.triggerExplodePrice = or.triggerExplodePrice;
                    list.add(order);
                }
            }
            return list;
        }

        public FutureGetOrderRes() {
        }
    }

    /**
     * Raw row of the plain-order query, shaped like the JSON sample above.
     */
    public static class OrderResult {
        //"code":0,"bond":0.0,"contractId":2015010100001,"createDate":1428576374000,
        // "dealAmount":0.0,"fee":0.0,"leverRate":20,"orderId":3,
        // "price":238.322,"priceAvg":0.0,"status":1,"symbol":"btc_usd","type":0,"unitAmount":20,
        // "userId":200000000000001},
        public double leverRate; //杠杆倍数 1： 倍数10 2：倍数20
        public long orderId;
        public int type;
        public double price;
        public double amount;
        public double dealAmount;
        public long contractId;
        public String symbol;
        public int status;
        public long createDate;
        public long userId;
        public double priceAvg; // -1 为未设置
        public double closeProfit;
        public double fee;
        public double unitAmount;
        public double bond;//保证金
        public int systemType;
        public String maintenanceRatio;
        public String triggerExplodePrice;
        /**
         * Defaults to 0, a normal order. 1 is an order that adjusts a position.
         */
        public int orderType = 0;//0：普通委托，1：调仓委托
    }
}
