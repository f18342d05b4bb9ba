/*
 * Holds the limits for placing a C2C order: KYC and counterparty identity levels, money and
 * completed-order bounds as Strings, an unpaid timeout in minutes, a creation time and a
 * completion rate defaulting to -1.
 */
package com.caltezo.otc.c2c.bean;

import android.support.annotation.Keep;

@Keep
public class C2CPlaceOrderLimitData {
    public int             minKycLevel         = 1;
    public String          limitDetail;
    public int             unpaidOrderTimeoutMinutes = 0;
    public String          minCompletedOrder;
    public String          maxCompletedOrder;
    public int             opponentIdentityLevel = 1;
    public String          maxLimitMoney;
    public String          minLimitMoney;
    public long            limitCreateDate     = 0L;
    public int             completedRate       = -1;
}
