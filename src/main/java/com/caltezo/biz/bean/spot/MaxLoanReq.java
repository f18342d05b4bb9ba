/*
 * Asks how much of one currency of a margin pair can still be borrowed.
 */
package com.caltezo.biz.bean.spot;

public class MaxLoanReq {
    public int productId;
    public int currencyId;
}
