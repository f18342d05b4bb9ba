package com.caltezo.okex.ui.market.kline.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The share panel's entrance: it slides up from below its place.
 */
public class KlineAnimations {

    public static Animation createAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        return animation;
    }
}
