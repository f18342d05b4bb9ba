package com.caltezo.biz.bean.spot;

/**
 * Amounts stay strings exactly as received; parse them before any arithmetic.
 */
public class MarginBalance {

    public String available;
    public String balance;
    public String borrowed;
    public String hold;
    public String lending_fee;

}
