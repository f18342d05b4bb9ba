/*
 * Request body naming one bank card by id; 0 until set.
 */
package com.caltezo.biz.bean;

/**
 * Deletes a bank card.
 */
public class DeleteBankCardBody {
    private long bankCardId;

    public long getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(long bankCardId) {
        this.bankCardId = bankCardId;
    }
}
