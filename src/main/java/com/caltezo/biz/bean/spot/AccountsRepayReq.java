/*
 * Request body with a margin pair id, a nullable currency id and a text amount.
 */
package com.caltezo.biz.bean.spot;

public class AccountsRepayReq {
    public int productId;
    public Integer currencyId;
    public String amount;
}
