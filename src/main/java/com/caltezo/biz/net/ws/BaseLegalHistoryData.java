package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

/**
 * One fiat deposit or withdrawal; its id opens the order's details.
 */
@Keep
public class BaseLegalHistoryData {
    public String id;
}
