package com.caltezo.biz.bean.spot;

/**
 * An interest coupon for margin loans. It applies to the currencies listed in currencyIds (comma
 * separated ids) and to loan amounts between minLimit and maxLimit, either of which may be absent
 * (NO_MIN_LIMIT, NO_MAX_LIMIT).
 */
public class MarginDiscountData {
    public static final double NO_MIN_LIMIT = -1;
    public static final double NO_MAX_LIMIT = -1;

    public long couponId;
    public double discount;
    public String currencyIds = "";
    public double minLimit = NO_MIN_LIMIT;
    public double maxLimit = NO_MAX_LIMIT;

    /**
     * Set on the client when a list is sorted: canUse is false for coupons that do not apply, and
     * firstCannotUse marks the first of them.
     */
    public boolean canUse = true;
    public boolean firstCannotUse;
}
