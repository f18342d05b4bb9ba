/*
 * ViewPager that ignores touch paging until setIntercept(true) and sizes its height to the tallest
 * child.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KlineViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping is off until it is enabled.
     */
    private boolean interceptEnabled;

    public KlineViewPager(Context context) {
        super(context);
    }

    public KlineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off, both touch methods return false without running the pager's own
        // handling, so swipes neither turn pages nor get consumed.
        return interceptEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each child at the given width with unspecified height and forces the pager to
        // exactly the tallest, e.g. children of 300px and 450px give 450px. A child whose measure
        // throws is logged and left out.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            try {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
