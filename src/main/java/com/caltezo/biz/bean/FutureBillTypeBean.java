package com.caltezo.biz.bean;

/**
 * Kinds of futures bills.
 */
public class FutureBillTypeBean {

    /**
     * A bill kind: its code (type, sent as the bills filter) and name (desc).
     */
    public static class TypeGroupBean {
        public int type;
        public String desc;
    }
}
