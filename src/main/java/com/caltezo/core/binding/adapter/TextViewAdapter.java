package com.caltezo.core.binding.adapter;

import android.databinding.BindingAdapter;
import android.widget.TextView;

/**
 * Text view states bound from expressions.
 */
public class TextViewAdapter {

    /**
     * The selected state, which text colour selectors follow.
     */
    @BindingAdapter("selected")
    public static void setSelected(TextView view, boolean selected) {
        view.setSelected(selected);
    }
}
