/*
 * Holds one page of swap orders: a PageInfo with the page position and size, and a list of
 * SwapOrderBean rows. Most row setters take strings and turn them into numbers through
 * parseStringToDouble, cutting counts down to int. One ratio is stored multiplied by 100, and the
 * creation time is stored already formatted. Constance collects the integer codes carried by the
 * rows' side, systemType, status and orderType fields.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import com.caltezo.biz.swapconfig.SwapContractHelper;
import com.caltezo.biz.util.DecimalFormats;
import com.caltezo.biz.util.TimeParser;

import java.util.List;

/**
 * 订单返回
 */
@Keep
public class SwapOrderListResp {

    /**
     * 分页信息
     */
    public PageInfo pageInfo;
    /**
     * 订单列表
     */
    public List<SwapOrderBean> orders;

    /**
     * 分页信息
     */
    @Keep
    public static class PageInfo {
        /**
         * 当前页面
         */
        public int current;
        /**
         * 每页大小
         */
        public int size;
        /**
         * 共多少页
         */
        public int pages;
    }

    // 信息内包类
    @Keep
    public static class SwapOrderBean {
        /**
         * 委托单id
         */
        private String id;
        /**
         * 合约id
         */
        private String contract;
        // 合约名称
        private String coinName;
        /**
         * 委托价格
         */
        private double price;
        /**
         * 委托数量（整型，单位：张）
         */
        private int amount;
        /**
         * 成交均价
         */
        private double priceAvg;
        /**
         * 成交数量
         */
        private int dealAmount;
        /**
         * 成交金额
         */
        private double dealValue;
        /**
         * 平仓收益
         */
        private double closeProfit;
        /**
         * 手续费
         */
        private double fee;
        /**
         * 杠杆倍数
         */
        private int leverRate;
        /**
         * 持仓保证金
         */
        private double openMarginHold;
        /**
         * 保证金比例
         */
        private double positionMarginRate;
        /**
         * 订单状态
         * -2:手工处理;
         * -1:手工取消;
         * 0:初始;
         * 1:完成;
         * 2:待平仓;
         * 3:待手工平仓;
         * 4:已取消;
         * 5:异常;
         * 6:手工平仓完成;
         */
        private int status;
        /**
         * 合约触发类型
         * 0:默认
         * 1:强制减仓系统单
         * 2:爆仓系统单
         * 3:撤单系统单
         * 其他:暂时忽略
         */
        private int systemType;
        /**
         * 下单方向
         * 1:开多; 2:开空
         */
        private int side;
        /**
         * 合约价值
         */
        private double unitAmount;
        /**
         * 委托生成时间
         */
        private String createTime;
        /**
         * 未成交 or 已成交
         */
        private int orderType;
        /**
         * 触发价格
         */
        private String triggerPrice;

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public void setCoinName(String coinName) {
            this.coinName = coinName;
        }

        /**
         * A null or empty string gives 0.0. A non-numeric string throws NumberFormatException out
         * of Double.parseDouble, and this setter does not catch it.
         */
        public void setPrice(String price) {
            this.price = parseStringToDouble(price);
        }

        /**
         * The amount is parsed as a double and then cast to int, so "12.7" is stored as 12 because
         * the cast truncates toward zero. Java narrowing clamps values outside int range to
         * Integer.MAX_VALUE or MIN_VALUE.
         */
        public void setAmount(String amount) {
            this.amount = (int) parseStringToDouble(amount);
        }

        public void setPriceAvg(String priceAvg) {
            this.priceAvg = parseStringToDouble(priceAvg);
        }

        /**
         * This uses the same parse and truncating cast as setAmount, so "3.9" becomes 3.
         */
        public void setDealAmount(String dealAmount) {
            this.dealAmount = (int) parseStringToDouble(dealAmount);
        }

        public void setDealValue(String dealValue) {
            this.dealValue = parseStringToDouble(dealValue);
        }

        public void setCloseProfit(String closeProfit) {
            this.closeProfit = parseStringToDouble(closeProfit);
        }

        public String getTriggerPrice() {
            return triggerPrice;
        }

        public void setTriggerPrice(String triggerPrice) {
            this.triggerPrice = triggerPrice;
        }

        public void setFee(String fee) {
            this.fee = parseStringToDouble(fee);
        }

        /**
         * The lever rate is truncated the same way, so "20.0" becomes 20 and null becomes 0.
         */
        public void setLeverRate(String leverRate) {
            this.leverRate = (int) parseStringToDouble(leverRate);
        }

        public void setOpenMarginHold(String openMarginHold) {
            this.openMarginHold = parseStringToDouble(openMarginHold);
        }

        /**
         * The rate is stored as a percent. For example "0.5" parses to 0.5, and transformRate
         * turns it into 50.0. getPositionMarginRate(false) gives back 0.5.
         */
        public void setPositionMarginRate(String positionMarginRate) {
            this.positionMarginRate = transformRate(parseStringToDouble(positionMarginRate));
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSystemType(int systemType) {
            this.systemType = systemType;
        }

        public void setSide(int side) {
            this.side = side;
        }

        public void setUnitAmount(String unitAmount) {
            this.unitAmount = parseStringToDouble(unitAmount);
        }

        /**
         * The time is parsed to milliseconds and formatted at once, so only the display text is
         * kept and getCreateTime never returns the raw server value.
         */
        public void setCreateTime(String createTime) {
            this.createTime = DecimalFormats.formatDateTimeMillis(TimeParser.parseMillis(createTime));
        }

        public String getId() {
            return id;
        }

        public String getContract() {
            return contract;
        }

        /**
         * Looked up on every call. An unknown contract yields an empty label and also makes
         * SwapContractHelper call SwapCoinsManager.forceRefresh().
         */
        public String getContractName() {
            return SwapContractHelper.getContractLabel(contract);
        }

        public String getCoinName() {
            return coinName;
        }

        public double getPrice() {
            return price;
        }

        public int getAmount() {
            return amount;
        }

        public double getPriceAvg() {
            return priceAvg;
        }

        public int getDealAmount() {
            return dealAmount;
        }

        public double getDealValue() {
            return dealValue;
        }

        public double getCloseProfit() {
            return closeProfit;
        }

        public double getFee() {
            return fee;
        }

        public int getLeverRate() {
            return leverRate;
        }

        public double getOpenMarginHold() {
            return openMarginHold;
        }

        /**
         * Pass true to get the stored percent form (50.0 for an input of "0.5"). Pass false to
         * have it divided by 100 back to the fraction (0.5).
         */
        public double getPositionMarginRate(boolean needForText) {
            if (needForText) {
                return positionMarginRate;
            } else {
                return reTransformRate(positionMarginRate);
            }
        }

        public int getStatus() {
            return status;
        }

        public int getSystemType() {
            return systemType;
        }

        public int getSide() {
            return side;
        }

        public double getUnitAmount() {
            return unitAmount;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * SwapPositionBean's setters use this parser too. Only null and the empty string map to
         * 0.0. A blank string such as "  " is trimmed by Double.parseDouble to nothing and then
         * throws NumberFormatException.
         */
        public static double parseStringToDouble(String data) {
            if (data != null && data.length() > 0) {
                return Double.parseDouble(data);
            }
            return 0.0d;
        }

        /**
         * transformRate and reTransformRate are inverses that multiply and divide by 100. They
         * read no instance state.
         */
        public double transformRate(double data) {
            return data * 100;
        }

        public double reTransformRate(double data) {
            return data / 100.0;
        }
    }

    // 全局常量类
    @Keep
    public static class Constance {
        /**
         * These match the side field: 1 is long and 2 is short.
         */
        public final static int SIDE_LONG = 1;
        public final static int SIDE_SHORT = 2;

        /**
         * These are the values held in systemType.
         */
        public final static int SYSTEM_TYPE_0 = 0;
        public final static int SYSTEM_TYPE_1 = 1;
        public final static int SYSTEM_TYPE_2 = 2;
        public final static int SYSTEM_TYPE_3 = 3;
        public final static int SYSTEM_TYPE_4 = 4;

        /**
         * These are the values held in status. The two negative codes, -1 and -2, sit in the names
         * ending 11 and 12.
         */
        public final static int STATUS_TYPE_0 = 0;
        public final static int STATUS_TYPE_1 = 1;
        public final static int STATUS_TYPE_2 = 2;
        public final static int STATUS_TYPE_3 = 3;
        public final static int STATUS_TYPE_4 = 4;
        public final static int STATUS_TYPE_5 = 5;
        public final static int STATUS_TYPE_6 = 6;
        public final static int STATUS_TYPE_11 = -1;
        public final static int STATUS_TYPE_12 = -2;

        /**
         * These are the codes held in orderType.
         */
        public final static int ORDER_TYPE_NOT_DEAL = 50;// 未成交
        public final static int ORDER_TYPE_HISTORY = 51;// 历史委托单
    }

}
