package com.caltezo.core.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MaoRecyclerView that measures to the full height of its rows, for lists inside scrolling parents.
 */
public class FullMaoRecyclerView extends MaoRecyclerView {

    public FullMaoRecyclerView(Context context) {
        super(context);
    }

    public FullMaoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
