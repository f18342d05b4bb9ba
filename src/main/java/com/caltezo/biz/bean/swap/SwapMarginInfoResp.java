package com.caltezo.biz.bean.swap;

/**
 * Margin that can be added to, or taken from, a swap position.
 */
public class SwapMarginInfoResp {
    private double availableMargin;
    private double transferableMargin;

    public double getAvailableMargin() {
        return availableMargin;
    }

    public void setAvailableMargin(double availableMargin) {
        this.availableMargin = availableMargin;
    }

    public double getTransferableMargin() {
        return transferableMargin;
    }

    public void setTransferableMargin(double transferableMargin) {
        this.transferableMargin = transferableMargin;
    }
}
