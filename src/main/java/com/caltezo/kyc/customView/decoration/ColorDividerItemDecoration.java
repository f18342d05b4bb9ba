/*
 * Draws solid-colour dividers between RecyclerView items and reserves space for them, with a
 * separate colour and size for the adapter's final item. getItemOffsets pushes each item's right
 * edge (horizontal lists) or bottom edge (vertical lists) out by the divider size, and onDraw
 * paints a rectangle into that gap, shortened at both ends by the insets. Sizes come from
 * getDividerSize, which picks the last-item or normal size and falls back to the drawable's own
 * size when the normal size is 0.
 */
package com.caltezo.kyc.customView.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Drawable lastItemDivider;
    private int dividerSize;
    /**
     * Initialised while dividerSize is still 0, so this is 0 until setParameters runs; the
     * no-argument constructor passes those zeros on, giving no gap and no visible line.
     */
    private int lastItemSize = dividerSize;
    /**
     * Insets trim the divider along its length: top and bottom for vertical strips, left and right
     * for horizontal ones.
     */
    private int insetStart;
    private int insetEnd;

    public ColorDividerItemDecoration() {
        setParameters(new ColorDrawable(Color.TRANSPARENT), dividerSize, new ColorDrawable(Color.TRANSPARENT), lastItemSize, 0, 0);
    }

    /**
     * Both dividers are transparent, so this only adds gaps: dividerSize after ordinary items,
     * lastItemSize after the last.
     */
    public ColorDividerItemDecoration(int dividerSize, int lastItemSize) {
        setParameters(new ColorDrawable(Color.TRANSPARENT), dividerSize, new ColorDrawable(Color.TRANSPARENT), lastItemSize, 0, 0);
    }

    /**
     * The last item gets a transparent gap of the same size, so the list ends with space but no
     * coloured line.
     */
    public ColorDividerItemDecoration(@ColorInt int dividerColor, int size, int insetStart, int insetEnd) {
        setParameters(new ColorDrawable(dividerColor), size, new ColorDrawable(Color.TRANSPARENT), size, insetStart, insetEnd);
    }

    public ColorDividerItemDecoration(@ColorInt int dividerColor, int size, @ColorInt int lastColor, int lastSize, int insetStart, int insetEnd) {
        setParameters(new ColorDrawable(dividerColor), size, new ColorDrawable(lastColor), lastSize, insetStart, insetEnd);
    }

    private void setParameters(Drawable dividerDrawable, int size, Drawable lastItemDrawable, int lastSize,
                               int insetStart, int insetEnd) {
        this.divider = dividerDrawable;
        this.dividerSize = size;
        this.lastItemDivider = lastItemDrawable;
        this.lastItemSize = lastSize;
        this.insetStart = insetStart;
        this.insetEnd = insetEnd;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (divider == null) {
            return;
        }
        // A horizontally scrolling list places items side by side, so its dividers are vertical
        // strips; the method names describe the strip's shape. A layout manager that scrolls
        // neither way gets nothing drawn.
        if (parent.getLayoutManager().canScrollHorizontally()) {
            drawVertical(canvas, parent);
        } else if (parent.getLayoutManager().canScrollVertically()) {
            drawHorizontal(canvas, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts after the child's right margin, where getItemOffsets reserved the
            // gap, and spans the parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            // This is the adapter's last item, not merely the last attached child.
            final boolean isLastItem = isLastItem(parent, child);
            final int size = getDividerSize(parent, isLastItem);
            // A size of 0 or less draws nothing, for example a last item with lastItemSize 0.
            if (size > 0) {
                final int right = left + size;
                if (isLastItem) {
                    lastItemDivider.setBounds(left, top + insetStart, right, bottom - insetEnd);
                    lastItemDivider.draw(canvas);
                } else {
                    divider.setBounds(left, top + insetStart, right, bottom - insetEnd);
                    divider.draw(canvas);
                }
            }
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child ending at y=200 with bottomMargin 8 and size 2 gets a strip from
            // y=208 to y=210, spanning the padded width minus insetStart on the left and insetEnd
            // on the right.
            final int top = child.getBottom() + params.bottomMargin;
            final boolean isLastItem = isLastItem(parent, child);
            final int size = getDividerSize(parent, isLastItem);
            if (size > 0) {
                final int bottom = top + size;
                if (isLastItem) {
                    lastItemDivider.setBounds(left + insetStart, top, right - insetEnd, bottom);
                    lastItemDivider.draw(canvas);
                } else {
                    divider.setBounds(left + insetStart, top, right - insetEnd, bottom);
                    divider.draw(canvas);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        boolean isLastItem = isLastItem(parent, view);
        // Leaves outRect as the superclass set it, so a last item with size 0 or less gets no
        // trailing space.
        if (isLastItem && lastItemSize <= 0) {
            return;
        }
        if (parent.getLayoutManager().canScrollHorizontally()) {
            outRect.right = getDividerSize(parent, isLastItem);
        } else if (parent.getLayoutManager().canScrollVertically()) {
            outRect.bottom = getDividerSize(parent, isLastItem);
        }
    }

    private int getDividerSize(RecyclerView parent, boolean isLastItem) {
        if (isLastItem) {
            return lastItemSize;
        }
        // A zero size means use the drawable's own size; a drawable with none reports -1, which
        // Math.max turns into 0.
        if (dividerSize != 0) {
            return dividerSize;
        }
        if (parent.getLayoutManager().canScrollHorizontally()) {
            return Math.max(0, divider.getIntrinsicWidth());
        }
        return Math.max(0, divider.getIntrinsicHeight());
    }

    private boolean isLastItem(RecyclerView parent, View view) {
        // With 10 items, only the view at adapter position 9 counts as last, whichever children
        // happen to be attached.
        return (parent.getChildAdapterPosition(view)
                == (parent.getLayoutManager().getItemCount() - 1));
    }
}
