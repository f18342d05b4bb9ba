/*
 * Shape fastjson fills from a news reply: a code and message around a list of articles, each with
 * page fields, publish time, rank and a sentiment object. The nested classes mirror the JSON
 * objects the parser can meet.
 */
package com.caltezo.biz.bean.info;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class NewsBean {

    public int code;
    public String msg;
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String _id;
        public String title;
        public String html;
        public String host;
        public long publish_time;
        /**
         * Null when the article has no sentiment object, as the field has no initializer.
         */
        public SentimentBean sentiment;

        public String content;
        public String site;
        public String image;
        public String url;
        public double rank;

        public static class RelevanceBean {

            public String _id;
            public String word;
            public double score;
            public String type;
            /**
             * abstract is a Java keyword, so the annotation maps that JSON key to this field,
             * whose value is an object with a string, a similarity and index ranges.
             */
            @JSONField(name = "abstract")
            public AbstractBean abstractX;
            public String newcurrency;

            public static class AbstractBean {

                public String string;
                public double similarity;
                public ArrayList<IndexesBean> indexes;

                public static class IndexesBean {

                    public int start;
                    public int end;
                }
            }
        }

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
