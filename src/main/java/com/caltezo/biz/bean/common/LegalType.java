package com.caltezo.biz.bean.common;

/**
 * A fiat currency deposits are accepted in.
 */
public class LegalType {
    public long id;
    public String currency;
}
