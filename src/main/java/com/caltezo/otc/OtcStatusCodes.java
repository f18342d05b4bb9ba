/*
 * Holds three integer status-code constants for the otc package.
 */
package com.caltezo.otc;

public class OtcStatusCodes {
    public final static int CODE_A = 53;
    public final static int CODE_B = 58;
    public final static int CODE_C = 76;
}
