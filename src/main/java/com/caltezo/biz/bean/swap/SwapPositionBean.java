/*
 * One row of the position list. Each numeric setter parses its string with
 * SwapOrderListResp.SwapOrderBean.parseStringToDouble, so null or "" gives 0, and counts are
 * truncated to int. Three ratios are stored multiplied by 100: marginRate, positionMarginRate and
 * profitRate. Each of their getters takes a flag that chooses between that percent form and the
 * original fraction. getContractName looks the label up again on every call.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import com.caltezo.biz.swapconfig.SwapContractHelper;

/**
 * 持仓详情列表项
 */
@Keep
public class SwapPositionBean {
    /**
     * The margin mode arrives as an int and is stored without parsing, unlike the string-based
     * setters.
     */
    private int marginMode;
    /**
     * 可平仓数量
     */
    private int availableNum;
    /**
     * 币种名称
     */
    private String coinName;
    /**
     * 合约类型
     */
    private String contract;
    /**
     * 强平价格
     */
    private double estimateLiquidatePrice;
    /**
     * 最新价格
     */
    private double lastPrice;
    /**
     * 杠杆倍数
     */
    private int leverRate;
    /**
     * 当前保证金率
     */
    private double marginRate;
    /**
     * 开仓均价
     */
    private double openPriceAvg;
    /**
     * 持仓保证金
     */
    private double posMargin;
    /**
     * 持仓数量
     */
    private int posQty;
    /**
     * 保证金比例
     */
    private double positionMarginRate;
    private double profit;
    private double profitRate;
    /**
     * 浮动盈亏
     */
    private double profitUnReal;
    /**
     * 结算价格
     */
    private double settlePrice;
    /**
     * 已实现盈亏
     */
    private double settleProfit;
    /**
     * 下单方向 1:开多; 2:开空
     */
    private int side;
    /**
     * 合约价值
     */
    private double unitAmount;

    public void setMarginMode(int marginMode) {
        this.marginMode = marginMode;
    }

    public int getMarginMode() {
        return marginMode;
    }

    /**
     * The count is parsed as a double and cast to int, so "3.9" becomes 3.
     */
    public void setAvailableNum(String availableNum) {
        this.availableNum = (int) SwapOrderListResp.SwapOrderBean.parseStringToDouble(availableNum);
    }

    public int getAvailableNum() {
        return availableNum;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getContract() {
        return contract;
    }

    /**
     * A contract unknown to SwapCoinsManager yields "" and starts a forced refresh, as
     * getContractLabel does.
     */
    public String getContractName() {
        return SwapContractHelper.getContractLabel(contract);
    }

    public void setEstimateLiquidatePrice(String estimateLiquidatePrice) {
        this.estimateLiquidatePrice = SwapOrderListResp.SwapOrderBean.parseStringToDouble(estimateLiquidatePrice);
    }

    public double getEstimateLiquidatePrice() {
        return estimateLiquidatePrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = SwapOrderListResp.SwapOrderBean.parseStringToDouble(lastPrice);
    }

    public double getLastPrice() {
        return lastPrice;
    }

    /**
     * The lever rate is truncated to int, so "10.0" becomes 10.
     */
    public void setLeverRate(String leverRate) {
        this.leverRate = (int) SwapOrderListResp.SwapOrderBean.parseStringToDouble(leverRate);
    }

    public int getLeverRate() {
        return leverRate;
    }

    /**
     * The rate is stored as a percent. For example "0.125" becomes 12.5, and getMarginRate(false)
     * returns 0.125.
     */
    public void setMarginRate(String marginRate) {
        this.marginRate = transformRate(SwapOrderListResp.SwapOrderBean.parseStringToDouble(marginRate));
    }

    /**
     * Pass true to get the percent form for display, or false to get the fraction.
     */
    public double getMarginRate(boolean needForText) {
        if (needForText) {
            return marginRate;
        } else {
            return reTransformRate(marginRate);
        }
    }

    public void setOpenPriceAvg(String openPriceAvg) {
        this.openPriceAvg = SwapOrderListResp.SwapOrderBean.parseStringToDouble(openPriceAvg);
    }

    public double getOpenPriceAvg() {
        return openPriceAvg;
    }

    public void setPosMargin(String posMargin) {
        this.posMargin = SwapOrderListResp.SwapOrderBean.parseStringToDouble(posMargin);
    }

    public double getPosMargin() {
        return posMargin;
    }

    /**
     * The quantity is truncated to int the same way as availableNum.
     */
    public void setPosQty(String posQty) {
        this.posQty = (int) SwapOrderListResp.SwapOrderBean.parseStringToDouble(posQty);
    }

    public int getPosQty() {
        return posQty;
    }

    public void setPositionMarginRate(String positionMarginRate) {
        this.positionMarginRate = transformRate(SwapOrderListResp.SwapOrderBean.parseStringToDouble(positionMarginRate));
    }

    /**
     * This works the same way as getMarginRate: true gives the percent and false gives the
     * fraction.
     */
    public double getPositionMarginRate(boolean needForText) {
        if (needForText) {
            return positionMarginRate;
        } else {
            return reTransformRate(positionMarginRate);
        }
    }

    public void setProfit(String profit) {
        this.profit = SwapOrderListResp.SwapOrderBean.parseStringToDouble(profit);
    }

    public double getProfit() {
        return profit;
    }

    /**
     * profitRate is kept as a percent. For example "-0.25" becomes -25.0, and getProfitRate(false)
     * gives -0.25.
     */
    public void setProfitRate(String profitRate) {
        this.profitRate = transformRate(SwapOrderListResp.SwapOrderBean.parseStringToDouble(profitRate));
    }

    public double getProfitRate(boolean needForText) {
        if (needForText) {
            return profitRate;
        } else {
            return reTransformRate(profitRate);
        }
    }

    public void setProfitUnReal(String profitUnReal) {
        this.profitUnReal = SwapOrderListResp.SwapOrderBean.parseStringToDouble(profitUnReal);
    }

    public double getProfitUnReal() {
        return profitUnReal;
    }

    public void setSettlePrice(String settlePrice) {
        this.settlePrice = SwapOrderListResp.SwapOrderBean.parseStringToDouble(settlePrice);
    }

    public double getSettlePrice() {
        return settlePrice;
    }

    public void setSettleProfit(String settleProfit) {
        this.settleProfit = SwapOrderListResp.SwapOrderBean.parseStringToDouble(settleProfit);
    }

    public double getSettleProfit() {
        return settleProfit;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getSide() {
        return side;
    }

    public void setUnitAmount(String unitAmount) {
        this.unitAmount = SwapOrderListResp.SwapOrderBean.parseStringToDouble(unitAmount);
    }

    public double getUnitAmount() {
        return unitAmount;
    }

    /**
     * These are the same multiply-by-100 and divide-by-100 pair as in SwapOrderBean. The division
     * undoes the multiplication, but exact bits are not promised for every double.
     */
    public double transformRate(double data) {
        return data * 100;
    }

    public double reTransformRate(double data) {
        return data / 100.0;
    }
}
