package com.caltezo.okex.ui.market.kline.util;

/**
 * A chart page that redraws itself in the dark (true) or light (false) chart theme when the user
 * toggles it.
 */
public interface FragmentThemeCallBack {

    void changeFragmentTheme(boolean isCheck);
}
