package com.caltezo.biz.bean.common;

/**
 * Countries and regions that phone numbers are registered in.
 */
public class CountryBean {

    /**
     * telephoneCode is the calling code without "+", e.g. "86"; the names are shown in the picker,
     * and id marks the one preselected in it.
     */
    public static class Country {
        public int id;
        public String telephoneCode;
        public String chineseName;
        public String commonName;
        public String traditionalName;
    }
}
