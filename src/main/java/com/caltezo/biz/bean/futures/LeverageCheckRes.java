package com.caltezo.biz.bean.futures;

import java.util.HashMap;

/**
 * Prices of the coin's contracts, keyed by instrument id.
 */
public class LeverageCheckRes {
    public HashMap<String, String> markPrice;
    public HashMap<String, String> last;
}
