package com.caltezo.okex.ui.swap.view.leverate;

/**
 * Told when the value of a {@link RangeSeekBar} moves and when a drag starts and stops.
 */
public interface OnRangeChangedListener {
    /**
     * min is the value chosen, max the top of the range; isFromUser is true for a drag.
     */
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    void onStartTracking(RangeSeekBar view, boolean isLeft);

    void onStopTracking(RangeSeekBar view, boolean isLeft);
}
