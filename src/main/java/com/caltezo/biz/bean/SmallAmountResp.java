package com.caltezo.biz.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * The dust thresholds of the coins.
 */
@Keep
public class SmallAmountResp {
    public ArrayList<SmallAmount> list;
}
