/*
 * Three tables map SecurityType ordinals to small case numbers, so a switch can branch on
 * table[type.ordinal()]. Each table is sized to the full enum and filled once in the static
 * initializer. Constants a table does not name keep 0, which matches no case.
 */
package com.caltezo.okex.ui.mine.security;

/**
 * Ordinal lookup tables used when switching on {@link SecurityType}.
 */
public final class SecurityTypeSwitchMap {
    /**
     * Sizing from values().length keeps every ordinal index in range. This table gives the four
     * toggle rows cases 1 to 4.
     */
    public static final int[] SWITCH_ROW_CASES = new int[SecurityType.values().length];
    public static final int[] ROW_CLICK_CASES;
    public static final int[] INPUT_FREQUENCY_CASES;

    static {
        SWITCH_ROW_CASES[SecurityType.GESTURES_PASSWORD.ordinal()] = 1;
        SWITCH_ROW_CASES[SecurityType.FINGERPRINT_UNLOCK.ordinal()] = 2;
        SWITCH_ROW_CASES[SecurityType.LOGIN_GOOGLE_VERIFY.ordinal()] = 3;
        SWITCH_ROW_CASES[SecurityType.PLACE_ORDER_CONFIRM.ordinal()] = 4;
        // The clickable rows get cases 1 to 9, in the order they are assigned below.
        ROW_CLICK_CASES = new int[SecurityType.values().length];
        ROW_CLICK_CASES[SecurityType.NEED_GESTURE.ordinal()] = 1;
        ROW_CLICK_CASES[SecurityType.MODIFY_GESTURE.ordinal()] = 2;
        ROW_CLICK_CASES[SecurityType.LOGIN_PASSWORD.ordinal()] = 3;
        ROW_CLICK_CASES[SecurityType.GOOGLE_VERIFY.ordinal()] = 4;
        ROW_CLICK_CASES[SecurityType.SMS_VERIFY.ordinal()] = 5;
        ROW_CLICK_CASES[SecurityType.EMAIL_VERIFY.ordinal()] = 6;
        ROW_CLICK_CASES[SecurityType.PHISHING_CODE.ordinal()] = 7;
        ROW_CLICK_CASES[SecurityType.ASSETS_PASSWORD.ordinal()] = 8;
        ROW_CLICK_CASES[SecurityType.ASSETS_PASS_TIME.ordinal()] = 9;
        // The input-frequency choices get cases 1 to 3. Every other ordinal stays 0.
        INPUT_FREQUENCY_CASES = new int[SecurityType.values().length];
        INPUT_FREQUENCY_CASES[SecurityType.EACH_INPUT.ordinal()] = 1;
        INPUT_FREQUENCY_CASES[SecurityType.EVERY_TWO_INPUT.ordinal()] = 2;
        INPUT_FREQUENCY_CASES[SecurityType.NO_INPUT.ordinal()] = 3;
    }
}
