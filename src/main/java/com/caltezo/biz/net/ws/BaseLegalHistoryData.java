package com.caltezo.biz.net.ws;

import android.support.annotation.Keep;

/**
 * One fiat deposit or withdrawal of the history list; its id opens the order's details.
 */
@Keep
public class BaseLegalHistoryData {
    public String id;
    /** 0 while the order waits, 1 once it is done; other values end it without success. */
    public int status;
    public String statusStr;
    /** The channel the money moves through. */
    public String typeStr;
    public String amount;
    public String currencyUnit;
    /** When the order was placed, in milliseconds. */
    public long createdDate;
}
