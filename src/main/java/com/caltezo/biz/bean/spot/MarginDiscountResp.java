/*
 * A list of margin coupons that starts empty rather than null.
 */
package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

public class MarginDiscountResp {
    public ArrayList<MarginDiscountData> couponList = new ArrayList<>();
}
