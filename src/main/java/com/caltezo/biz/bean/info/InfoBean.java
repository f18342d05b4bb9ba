/*
 * Shape fastjson fills from an info reply: a code and message around a list of articles with
 * title, page fields, publish time and rank.
 */
package com.caltezo.biz.bean.info;

import java.util.ArrayList;

public class InfoBean {

    public int code;
    public String msg;
    /**
     * Has no initializer, so it stays null unless the reply sets it; check before iterating.
     */
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String _id;
        public String title;
        public long publish_time;
        public String html;
        public String host;

        public String content;
        public String site;
        public String image;
        public String url;
        public double rank;

        public static class ArticleEventsBean {

            public String word;
            public int start;
            public int end;
            public String type;

        }

        public static class SentimentBean {

            public double prob;
            public int error;
            public String type;

        }

    }
}
