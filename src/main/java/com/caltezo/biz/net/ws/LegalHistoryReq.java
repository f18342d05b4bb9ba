package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

/**
 * A page of the fiat deposit or withdrawal history.
 */
@Keep
public class LegalHistoryReq {
    public int currentPage;
    public int pageLength;
}
