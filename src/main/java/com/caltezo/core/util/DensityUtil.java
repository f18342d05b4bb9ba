package com.caltezo.core.util;

import android.content.Context;

import com.caltezo.core.ktx.DimensionsKt;

/** Dimension conversions, context first (the core.ktx functions in the form Java callers use). */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return DimensionsKt.dp2px(dp, context);
    }

    public static int sp2px(Context context, float sp) {
        return DimensionsKt.sp2px(sp, context);
    }
}
