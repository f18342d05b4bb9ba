package com.caltezo.okex.ui.mine.security;

/**
 * Ordinal lookup tables used when switching on {@link SecurityType}.
 */
public final class SecurityTypeSwitchMap {
    /**
     * Each table is indexed by SecurityType ordinal. Listed constants get case numbers starting at
     * 1. Every other constant keeps the int default 0, which matches no case. Sizing by
     * values().length keeps every ordinal in range.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType = new int[SecurityType.values().length];
    /**
     * Covers the lock, verification and password types, numbered 1 to 9.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$;
    /**
     * Covers the input-frequency constants, numbered 1 to 3.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$;

    static {
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.GESTURES_PASSWORD.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.FINGERPRINT_UNLOCK.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.LOGIN_GOOGLE_VERIFY.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.PLACE_ORDER_CONFIRM.ordinal()] = 4;
        // Each table has to be allocated before its entries are written. Only the first table is
        // allocated in its declaration.
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$ = new int[SecurityType.values().length];
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.NEED_GESTURE.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.MODIFY_GESTURE.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.LOGIN_PASSWORD.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.GOOGLE_VERIFY.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.SMS_VERIFY.ordinal()] = 5;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.EMAIL_VERIFY.ordinal()] = 6;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.PHISHING_CODE.ordinal()] = 7;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.ASSETS_PASSWORD.ordinal()] = 8;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.ASSETS_PASS_TIME.ordinal()] = 9;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$ = new int[SecurityType.values().length];
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$[SecurityType.EACH_INPUT.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$[SecurityType.EVERY_TWO_INPUT.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$[SecurityType.NO_INPUT.ordinal()] = 3;
    }
}
