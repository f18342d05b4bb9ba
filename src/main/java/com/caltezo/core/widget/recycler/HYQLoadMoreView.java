package com.caltezo.core.widget.recycler;

import android.content.Context;

/**
 * The load-more footer of the delivery history lists.
 */
public class HYQLoadMoreView extends DefaultLoadMoreView {
    public HYQLoadMoreView(Context context) {
        super(context);
    }
}
