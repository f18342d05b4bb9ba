package com.caltezo.rxutils;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/** Click handling that ignores repeated taps. */
public final class RxClickUtils {

    private RxClickUtils() {
    }

    /** Passes the first tap on to the listener and drops the taps of the second that follows it. */
    public static void onDebouncedClick(final View view, final View.OnClickListener listener) {
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(ignored -> listener.onClick(view));
    }
}
