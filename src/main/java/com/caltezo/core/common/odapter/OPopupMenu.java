/*
 * Wraps a vertical LinearLayout in a PopupWindow and fills it from an OPopupMenuAdapter.
 * setAdapter links the two both ways, so the adapter can reach the menu's context. Each show call
 * throws away the old rows and builds new ones. Each row gets its adapter, item and position
 * before onCreate and onResume run, and then the window drops below the anchor at the stored
 * offsets.
 */
package com.caltezo.core.common.odapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** A drop-down menu under an anchor view, with one row per item of its adapter. */
public class OPopupMenu<T> {

    private final View anchor;
    private final LinearLayout container;
    private final PopupWindow window;
    private OPopupMenuAdapter<T> adapter;
    private int xOffset;
    private int yOffset;

    public OPopupMenu(View anchor) {
        this.anchor = anchor;
        container = new LinearLayout(anchor.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The size wraps the rows. The last argument makes the window focusable, so it takes focus
        // while it is shown.
        window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with setOutsideTouchable, a background drawable lets a touch outside the window
        // dismiss it. Colour 0 keeps that background transparent, so the container's background is
        // what shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public Context getContext() {
        return anchor.getContext();
    }

    public void setAdapter(OPopupMenuAdapter<T> adapter) {
        this.adapter = adapter;
        // attach stores this menu in the adapter. The adapter's getContext only works once this
        // has run.
        adapter.attach(this);
    }

    public void setBackgroundResource(int resId) {
        container.setBackgroundResource(resId);
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /** Builds a row for every item of the adapter and shows the menu under the anchor. */
    public void show() {
        container.removeAllViews();
        if (adapter != null) {
            int position = 0;
            for (T item : adapter.getData()) {
                OItemView<T> row = adapter.getItemView();
                row.adapter = adapter;
                row.data = item;
                // Positions count the items in adapter order, starting at 0.
                row.position = position++;
                row.onCreate();
                row.onResume();
                container.addView(row);
            }
        }
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }
}
