package com.caltezo.biz.bean.common;

/**
 * Deposit limits of a fiat currency: the least and the most one deposit may be.
 */
public class LegalTypeInfo {
    public String minAmount;
    public String maxAmount;
}
