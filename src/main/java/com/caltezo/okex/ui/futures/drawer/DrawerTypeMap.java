/*
 * Holds a static lookup table that maps each DrawerType ordinal to a distinct case number from 1
 * to 11. The table is filled once in the static initializer when the class is first loaded.
 */
package com.caltezo.okex.ui.futures.drawer;

import com.caltezo.okex.wiget.drawer.DrawerType;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   bv = {1, 0, 3},
   k = 3
)
public final class DrawerTypeMap {
    // Sized from DrawerType.values().length, so there is one slot per constant. A constant not
    // assigned below keeps 0, which matches no case number.
    public static final int[] $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType = new int[DrawerType.values().length];

    static {
        // Indexing by ordinal() keeps the case numbers fixed even if the DrawerType constants are
        // reordered.
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.ACCOUNT_EQUITY.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.MARKET_OVERVIEW.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.DELIVER_HISTORY.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.HISTORY_ORDER.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.FUTURES_BILL.ordinal()] = 5;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.LIQUIDATION.ordinal()] = 6;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.FUTURES_SETTING.ordinal()] = 7;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.KLINE.ordinal()] = 8;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.CALCULATOR.ordinal()] = 9;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.RISK_FUND.ordinal()] = 10;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.FUTURES_POSITION_INTRO.ordinal()] = 11;
    }
}
