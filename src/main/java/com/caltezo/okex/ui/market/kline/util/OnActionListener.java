/*
 * Single no-argument callback; what update refreshes is left to implementers.
 */
package com.caltezo.okex.ui.market.kline.util;

public interface OnActionListener {

    public void update();
}
