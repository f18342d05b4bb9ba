package com.caltezo.biz.bean.spot;

/**
 * Amounts stay strings exactly as received; parse them before any arithmetic.
 */
public class MarginBalance {

    /** Set in the HTTP reply only; the pushes key each balance by "currency:BTC". */
    public String currency;
    public int currencyId;

    public String available;
    public String balance;
    public String borrowed;
    public String hold;
    public String lending_fee;

}
