/*
 * Lets a binding expression set a view's height in pixels by changing its current layout params
 * and setting them again, so the view is laid out anew.
 */
package com.caltezo.core.binding.adapter;

import android.databinding.BindingAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout sizes bound from expressions.
 */
public class LayoutBindingAdapter {

    @BindingAdapter("android:layout_height")
    public static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
