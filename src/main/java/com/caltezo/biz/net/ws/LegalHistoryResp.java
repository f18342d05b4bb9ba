package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * A page of the fiat deposit or withdrawal history.
 */
@Keep
public class LegalHistoryResp<T> {
    public int total;
    public int currentPage;
    public int pageLength;
    public ArrayList<T> list;
}
