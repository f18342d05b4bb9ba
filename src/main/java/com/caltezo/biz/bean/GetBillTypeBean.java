/*
 * Holds four bill category string constants and two shapes. DataBean groups named subtypes that
 * each pair a name with an integer code, and BillTypeListBean pairs a description with a code.
 */
package com.caltezo.biz.bean;

import java.util.List;

public class GetBillTypeBean {
    /**
     * The constants are String objects, so compare them with equals rather than ==.
     */
    public static final String TYPE_SPOT = "spot";
    public static final String TYPE_MARGIN = "margin";
    public static final String TYPE_PERPETUAL = "perpetual";
    public static final String TYPE_FUTURE = "future";

    public static class DataBean {
        public String name;
        public List<SubTypeBean> subType;

        public static class SubTypeBean {
            public String name;
            public int code;
        }
    }

    public static class BillTypeListBean {
        public String desc;
        public int code;
    }
}
