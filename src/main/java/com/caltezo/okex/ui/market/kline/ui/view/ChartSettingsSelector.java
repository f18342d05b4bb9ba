package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of choices that drops down under the chart's settings header. It inflates its items, marks
 * the chosen one, closes itself on a choice and tells the listener the item's key: its position,
 * or what a subclass makes of the item (its view id for the intervals).
 */
public abstract class ChartSettingsSelector extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int item);
    }

    private OnItemSelectedListener listener;

    public ChartSettingsSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, getItemLayout(), this);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int key = keyOf(child, i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItem(key);
                    setVisibility(GONE);
                    if (listener != null) listener.onItemSelected(key);
                }
            });
        }
    }

    protected abstract int getItemLayout();

    protected int keyOf(View child, int index) {
        return index;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(int key) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(keyOf(child, i) == key);
        }
    }
}
