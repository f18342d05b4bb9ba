package com.caltezo.core.widget.recycler;

import android.content.Context;

/**
 * The pull-down header of the delivery history lists.
 */
public class HYQRefreshView extends DefaultRefreshView {
    public HYQRefreshView(Context context) {
        super(context);
    }
}
