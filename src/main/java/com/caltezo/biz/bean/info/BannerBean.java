/*
 * Shape fastjson fills from a banner reply: a code and message around a list of articles, each
 * with its page fields, a rank, a sentiment, tagged events, relevance entries and abstract lines.
 * Nested static classes mirror the nested JSON objects, so the parser builds the whole tree in one
 * pass.
 */
package com.caltezo.biz.bean.info;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class BannerBean {

    public int code;
    public String msg;
    public ArrayList<DataBean> data;


    public static class DataBean {

        public String _id;
        public String title;
        public String html;
        public String host;
        public long publish_time;
        public ArrayList<ArticleEventsBean> article_events;
        public SentimentBean sentiment;
        public ArrayList<RelevanceBean> relevance;
        public String content;
        public String site;
        public String image;
        public String url;
        public double rank;
        /**
         * The JSON key abstract is a Java keyword, so the annotation binds it to this renamed
         * field.
         */
        @JSONField(name = "abstract")
        public ArrayList<String> abstractX;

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

        public static class RelevanceBean {

            public String _id;
            public String word;
            public double score;
            public String type;
            /**
             * Same keyword rename as the article's, but here the value is an object, not a list of
             * strings.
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
    }
}
