package com.caltezo.biz.bean.spot;

/**
 * The depth merge steps of a pair, comma separated, e.g. "0.1,0.01,0.001".
 */
public class DepthGearBean {
    public String mergeTypes;
}
