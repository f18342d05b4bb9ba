/*
 * Shape fastjson fills from an alerts reply: a code and message around a list of entries with
 * text, creation time, sentiment and abstract lines.
 */
package com.caltezo.biz.bean.info;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class AlertsBean {

    public int code;
    public String msg;
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String _id;
        public long created_at;
        public String text;
        public SentimentBean sentiment;
        /**
         * abstract is a Java keyword, hence the rename.
         */
        @JSONField(name = "abstract")
        public List<String> abstractX;
        public String site;

        public static class SentimentBean {

            public String type;
            public int error;
            public double prob;
        }
    }

}
