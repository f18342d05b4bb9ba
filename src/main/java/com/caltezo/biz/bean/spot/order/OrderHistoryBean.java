/*
 * Request and response shapes for spot order queries, plus conversion of reply items into
 * MergeOrder objects. Resp wraps orders under an orders key, while HistoryResp is the reply array
 * itself; both implement ConvertResp by copying each OrderItem field by field into a new
 * MergeOrder. Req and HistoryReq build the query, with HistoryReq adding a date range, id, side
 * and a hiddenCancel flag.
 */
package com.caltezo.biz.bean.spot.order;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryBean {

    public static class Req {
        public int page;
        public int perPage = 20;
        public String symbol;
        public byte systemType = 1; // 1币币 2币币杠杆 --用于区分两个系统订单

        /**
         * Any systemType string other than "1" selects 2, so "2", "" or a typo all mean 2; a null
         * string throws NullPointerException at equals.
         */
        public Req(int page, String symbol, String systemType) {
            this.page = page;
            this.symbol = symbol;
            if (systemType.equals("1")) {
                this.systemType = 1;
            } else {
                this.systemType = 2;
            }
        }

        /**
         * Leaves page 0, symbol null, perPage 20 and systemType 1.
         */
        public Req() {
        }
    }

    public static class Resp implements ConvertResp {
        public ArrayList<OrderItem> orders;

        @Override
        public List<MergeOrder> convertFromResp() {
            ArrayList<MergeOrder> mergeOrders = new ArrayList<>();
            if (orders != null && !orders.isEmpty()) {
                for (int i = 0; i < orders.size(); i++) {
                    OrderItem item = orders.get(i);
                    MergeOrder order = new MergeOrder();

                    order.setId(item.id);
                    order.setUserId(item.userId);
                    order.setSide(item.side);
                    order.setPrice(item.price);
                    order.setSize(item.size);
                    order.setFilledSize(item.filledSize);
                    order.setQuoteSize(item.quoteSize);
                    order.setOrderType(item.orderType);
                    order.setSource(item.source);
                    order.setStatus(item.status);
                    order.setSystemType(item.systemType);
                    order.setCreateTime(item.createTime);
                    order.setModifyTime(item.modifyTime);
                    order.setSymbol(item.symbol);
                    order.setExecutedValue(item.executedValue);

                    mergeOrders.add(order);
                }
            }
            return mergeOrders;
        }
    }

    public static class OrderItem {
        public long id;
        public long userId;
        public String size;
        public String filledSize;
        public String quoteSize;
        /**
         * Starts as an empty string, so a reply without a symbol passes "" rather than null to
         * setSymbol.
         */
        public String symbol = "";
        public int orderType;
        public double executedValue;
        public String price;
        public int source;
        public int status;
        public int systemType;
        public byte side;
        public long createTime;
        public long modifyTime;
        public double averagePrice;
    }

    /**
     * Extends the list so fastjson can parse a bare JSON array of orders straight into it.
     */
    public static class HistoryResp extends ArrayList<OrderItem> implements ConvertResp {
        @Override
        public List<MergeOrder> convertFromResp() {
            ArrayList<MergeOrder> mergeOrders = new ArrayList<>();
            if (!this.isEmpty()) {
                for (int i = 0; i < this.size(); i++) {
                    OrderItem item = this.get(i);
                    MergeOrder order = new MergeOrder();
                    order.setId(item.id);
                    order.setUserId(item.userId);
                    order.setSide(item.side);
                    order.setPrice(item.price);
                    order.setSize(item.size);
                    order.setFilledSize(item.filledSize);
                    order.setQuoteSize(item.quoteSize);
                    order.setOrderType(item.orderType);
                    order.setSource(item.source);
                    order.setStatus(item.status);
                    order.setSystemType(item.systemType);
                    order.setCreateTime(item.createTime);
                    order.setModifyTime(item.modifyTime);
                    order.setSymbol(item.symbol);

                    order.setExecutedValue(item.executedValue);
                    order.setAveragePrice(item.averagePrice);

                    mergeOrders.add(order);
                }
            }
            return mergeOrders;
        }
    }

    public static class HistoryReq {
        public int page;
        public int perPage = 20;
        public String symbol;
        public byte systemType = 1; // 1币币 2币币杠杆 --用于区分两个系统订单

        /**
         * Both 0 unless set, as long fields default to zero.
         */
        public long startDateMillis;
        public long endDateMillis;
        public long id;
        public byte side;
        public byte hiddenCancel;

        /**
         * Same "1"-or-else-2 mapping as Req; the date range, id, side and hiddenCancel stay 0.
         */
        public HistoryReq(int page, String symbol, String systemType) {
            this.page = page;
            this.symbol = symbol;
            if (systemType.equals("1")) {
                this.systemType = 1;
            } else {
                this.systemType = 2;
            }
        }

        /**
         * Sets id, side and hiddenCancel to 0 and systemType to 1, matching the values the fields
         * would hold anyway.
         */
        public HistoryReq() {
            id = 0;
            side = 0;
            systemType = 1;
            hiddenCancel = 0;
        }
    }
}
