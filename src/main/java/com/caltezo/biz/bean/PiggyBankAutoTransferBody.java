/*
 * Wraps one integer auto-transfer setting behind a getter and a setter. Per its comment, 1 turns
 * automatic transfer in on and 2 disables it.
 */
package com.caltezo.biz.bean;

public class PiggyBankAutoTransferBody {
    //1:自动转入，2:禁用
    private int isAutoTransfer;

    public void setIsAutoTransfer(int isAutoTransfer) {
        this.isAutoTransfer = isAutoTransfer;
    }

    public int getIsAutoTransfer() {
        return isAutoTransfer;
    }
}
