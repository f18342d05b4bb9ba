/*
 * Maps SecurityType ordinals to cases 1 and 2 for the reset and switch variants of Google
 * verification and phone binding. Every other ordinal stays 0.
 */
package com.caltezo.okex.ui.mine.security.modify;

import com.caltezo.okex.ui.mine.security.SecurityType;

/**
 * Ordinal lookup tables used when switching on {@link SecurityType} in the modify screens.
 */
public final class ModifySecurityTypeSwitchMap {
    public static final int[] RESET_CASES = new int[SecurityType.values().length];
    public static final int[] SWITCH_CASES;

    static {
        RESET_CASES[SecurityType.GOOGLE_VERIFY_RESET.ordinal()] = 1;
        RESET_CASES[SecurityType.BIND_PHONE_RESET.ordinal()] = 2;
        // Sized to the whole enum so any ordinal can index it.
        SWITCH_CASES = new int[SecurityType.values().length];
        SWITCH_CASES[SecurityType.GOOGLE_VERIFY_SWITCH.ordinal()] = 1;
        SWITCH_CASES[SecurityType.BIND_PHONE_SWITCH.ordinal()] = 2;
    }
}
