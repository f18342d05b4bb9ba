package com.caltezo.okex.ui.market.kline.util;

/**
 * A chart page told when the chart screen stops scrolling, so it refreshes the rows it held back
 * meanwhile; the chart screen calls it as its scroll-end action.
 */
public interface ScrollStopListener extends OnActionListener {

    void scrollStop();

    @Override
    default void update() {
        scrollStop();
    }
}
