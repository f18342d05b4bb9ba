/*
 * Lookup tables mapping StrategyMenu.Strategy constants, by ordinal, to fixed case numbers, so a
 * switch can branch on stable integers however the enum is ordered. The first array marks only
 * LIMIT as 1. The second, filled in the static block, numbers LIMIT, ADVANCE, TRIGGER, TRAIL,
 * ICEBERG and TWAP as 1 to 6.
 */
package com.caltezo.okex.ui.futures.trade.view;

import com.caltezo.okex.ui.futures.view.StrategyMenu;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3},
k = 3,
mv = {1, 1, 15})
public final class FuturesStrategySwitchMap {
    public static final int[] $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy = new int[StrategyMenu.Strategy.values().length];
    // Has no initializer; the static block assigns it exactly once, after the first table is
    // filled.
    public static final int[] $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$;

    static {
        // Any constant not assigned in a table keeps the default value 0.
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy[StrategyMenu.Strategy.LIMIT.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$ = new int[StrategyMenu.Strategy.values().length];
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.LIMIT.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.ADVANCE.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.TRIGGER.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.TRAIL.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.ICEBERG.ordinal()] = 5;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.TWAP.ordinal()] = 6;
    }
}
