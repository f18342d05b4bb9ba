/*
 * Groups the payload shapes pushed over a WebSocket. These are a K-line message made of numeric
 * rows, a futures index tick, and a trade message with a nested order type. Only FuturesKLineResp
 * has logic: it turns its rows into RawDataItem objects by row length. The other types are holders
 * with public fields only.
 */
package com.caltezo.biz.bean.ws;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ws推送的JSON对象
 */
@Keep
public class WsBean {
    /**
     * The response itself is the outer list. Each element is one row of Doubles.
     */
    @Keep
    public static class FuturesKLineResp extends ArrayList<ArrayList<Double>> {
        /**
         * Each row becomes a RawDataItem depending on its length. A row of 6 passes elements 0 to
         * 5 in order with 0 as the last argument. A row of 7 [a0..a6] becomes RawDataItem(a0 as
         * long, a1, a2, a3, a4, a6, a5), so the last two elements swap places. Rows of any other
         * length are dropped without notice.
         */
        public List<RawDataItem> toKLineRawData() {
            List<RawDataItem> rawDataItemList = new ArrayList<>();
            RawDataItem dataItem;
            ArrayList<Double> doubleList;
            for (int i = 0; i < this.size(); i++) {
                doubleList = this.get(i);
                // The item is reset on every pass so a row of unhandled length cannot re-add the
                // item built for the row before it.
                dataItem = null;
                switch (doubleList.size()) {
                    case 6:
                        // longValue() cuts off any fraction of element 0 when it is passed as a
                        // long.
                        dataItem = new RawDataItem(doubleList.get(0).longValue(),
                                doubleList.get(1),
                                doubleList.get(2),
                                doubleList.get(3),
                                doubleList.get(4),
                                doubleList.get(5),
                                0);
                        break;
                    case 7:
                        dataItem = new RawDataItem(doubleList.get(0).longValue(),
                                doubleList.get(1),
                                doubleList.get(2),
                                doubleList.get(3),
                                doubleList.get(4),
                                doubleList.get(6),
                                doubleList.get(5));
                        break;
                }
                if (dataItem != null) {
                    rawDataItemList.add(dataItem);
                }
            }
            return rawDataItemList;
        }
    }

    /**
     * Both values stay as strings and are never parsed here.
     */
    @Keep
    public static class FIndexResp {
        public String timestamp;
        public String futureIndex;
    }

    /**
     * The field names follow the message's snake_case keys. The creation time comes both as
     * create_date (a long) and as create_date_str (text).
     */
    @Keep
    public static class MyFuturesTradeResp {
        public String contract_type;
        /**
         * 手续费
         */
        public double fee;
        /**
         * 合约类型id(对应当前合约列表里面的id字段)
         */
        public long contract_id;
        /**
         * 下单数量
         */
        public int amount;
        /**
         * 杠杆倍数
         */
        public int lever_rate;
        public int system_type;
        /**
         * 成交数量
         */
        public double deal_amount;
        /**
         * 平均成交价格
         */
        public double price_avg;
        /**
         * 合约名称(btc_usd：比特币,ltc_usd：莱特币)
         */
        public String contract_name;
        /**
         * 合约委托下单委托时间
         */
        public long create_date;
        /**
         * 0下单未成交的委托单 或者 委托单中部分成交已撤单的委托单;1:已完成成交;-1:已撤单
         */
        public int status;

        public double price;
        public long orderid;
        /**
         * 1.开多  2.开空  3.平多  4.平空
         */
        public int type;
        public double unit_amount;
        public int user_id;
        /**
         * 合约委托下单委托时间
         */
        public String create_date_str;

        /**
         * The amounts, the fill and the creation time are kept as strings. orderType starts at 0
         * and isShowCancel at true whenever they are not assigned.
         */
        @Keep
        public static class Order {
            /**
             * 下单币种对
             */
            public String symbol;
            /**
             * 合约名称
             */
            public String contract;
            /**
             * 订单id
             */
            public String orders_id;
            /**
             * 下单状态(-2: 失败, 0: 已下单并且等待成交, 1: 几个单成交了一次, 2: 全部成交, 3: 下单并等待了很久没成交，终止该单, -1: 已撤单)
             */
            public int status;
            public String amount;
            /**
             * 合约 id
             */
            public long contractId;
            /**
             * 成交额
             */
            public String filled;
            public String bond;
            /**
             * 合约类型(1 开多 2 开空 3 平多 4 平空)
             */
            public String type;
            /**
             * 保证金比例
             */
            public String rate;
            /**
             * 币对英文缩写( BTC, LTC, CUATION-CNY)
             */
            public String title;
            /**
             * 合约是 1 usd 和 币币的 symbol
             * 确定是不是合约
             * 也可以由第二个参数 确定
             * 第二个参数 0 现货 1 合约
             */
            public int symbolType;
            /**
             * 订单创建时间 时间戳
             */
            public String createDate;
            /**
             * 下单类型 0:未确定 1:开多 2:开空 4:平多（做空）3:平空（做多）
             */
            public int orderType = 0;
            /**
             * 该订单是否显示取消按钮
             */
            public boolean isShowCancel = true;
            /**
             * 是否是期货挂单
             */
            public boolean isFutureOpenOrder;
            public int typeColor;
        }
    }
}
