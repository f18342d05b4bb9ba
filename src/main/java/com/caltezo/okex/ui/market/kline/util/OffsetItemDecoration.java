/*
 * Item decoration that pads RecyclerView cells from a map of four side offsets in pixels. Items
 * whose layout position is a multiple of spanCount take all four map values. The others take top,
 * left and bottom, but zero on the right. createDefaultOffsets supplies a ready map, sized from dp
 * through the application context.
 */
package com.caltezo.okex.ui.market.kline.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.okex.application.OKexApp;

import java.util.HashMap;

public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Keys are top_decoration, left_decoration, right_decoration and bottom_decoration. A missing
     * key leaves that side of outRect as it was received.
     */
    private HashMap<String, Integer> offsets;
    private int spanCount;

    public OffsetItemDecoration(HashMap<String, Integer> offsets, int spanCount) {
        this.offsets = offsets;
        this.spanCount = spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // spanCount must be non-zero or the modulo throws. With spanCount 2, positions 0, 2 and 4
        // get the full right offset, while 1, 3 and 5 get none.
        int currentPosition = parent.getChildLayoutPosition(view);
        if (currentPosition % spanCount == 0) {
            // 左侧偏移
            if (offsets.get("top_decoration") != null) {
                outRect.top = offsets.get("top_decoration");
            }
            if (offsets.get("left_decoration") != null) {
                outRect.left = offsets.get("left_decoration");
            }
            if (offsets.get("right_decoration") != null) {
                outRect.right = offsets.get("right_decoration");
            }
            if (offsets.get("bottom_decoration") != null) {
                outRect.bottom = offsets.get("bottom_decoration");
            }
        } else {
            // 右侧偏移
            if (offsets.get("top_decoration") != null) {
                outRect.top = offsets.get("top_decoration");
            }
            if (offsets.get("left_decoration") != null) {
                outRect.left = offsets.get("left_decoration");
            }
            if (offsets.get("right_decoration") != null) {
                outRect.right = 0;
            }
            if (offsets.get("bottom_decoration") != null) {
                outRect.bottom = offsets.get("bottom_decoration");
            }
        }
    }

    /**
     * 创建默认的偏移量。
     */
    public static HashMap<String, Integer> createDefaultOffsets() {
        HashMap<String, Integer> offsets = new HashMap<>();
        // Defaults are 4dp top and bottom, no left and 8dp right, each converted to pixels once
        // when the map is built.
        offsets.put("top_decoration", DensityUtil.dp2px(OKexApp.Companion.getApplication(), 4.0F));
        offsets.put("bottom_decoration", DensityUtil.dp2px(OKexApp.Companion.getApplication(), 4.0F));
        offsets.put("left_decoration", 0);
        offsets.put("right_decoration", DensityUtil.dp2px(OKexApp.Companion.getApplication(), 8.0F));

        return offsets;
    }
}
