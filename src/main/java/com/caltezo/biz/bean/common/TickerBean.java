/*
 * Request and response for the home page market list. Resp extends ArrayList of DataBean, so a
 * JSON array body can fill it directly, with one DataBean per traded pair.
 */
package com.caltezo.biz.bean.common;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  首页行情表里对应的请求和返回
 */
public class TickerBean {

    public static final int MAX_NUM = 5;

    public static class Req {
        /**
         * The defaults ask for up to 5000 rows with sort "-volume". count stays null unless it is
         * set.
         */
        public int number = 5000;
        public String count;
        public String sort = "-volume";

        public Req() {
        }
    }

    public static class Resp extends ArrayList<Resp.DataBean> {

        public static class DataBean {
            public String last;
            public String name = "";
            public String moneyType  = "";
            public String nativeLast = "";
            public String changePercentage;
            public String change;
            public String volume;
            public String productId;
            public String symbol;
            public String dayHigh;
            public String dayLow;
            /**
             * Defaults to 0, and the hot list on the home page leaves it at that.
             */
            public int index_postion = 0;   //展示的index，热门首页为空
            public boolean isSelect = true; //是否选中增加自选
            public boolean isOpenMargin = false; //是否开通杠杆
            public int marketFrom;
            public int maxMarginLeverage = 0;
        }
    }


}
