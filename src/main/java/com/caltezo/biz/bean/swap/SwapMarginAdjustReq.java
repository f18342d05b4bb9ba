package com.caltezo.biz.bean.swap;

/**
 * Adds margin to (type 1) or takes margin from (type 2) the position of one side of a swap
 * contract.
 */
public class SwapMarginAdjustReq {
    private double amount;
    private String contract;
    private int side;
    private int type;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
