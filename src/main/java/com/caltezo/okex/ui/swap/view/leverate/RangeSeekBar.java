/*
 * The value is a whole number that clamp keeps between min and the lower of max and a positive
 * user cap. setProgress and the range and cap setters move it without telling anyone, while
 * touches go through moveTo and report each change. Values map linearly from min..max onto the
 * track between trackStart and trackEnd, so a cap below max stops the thumb part way along. onDraw
 * paints the track, the filled part up to the thumb, evenly spaced labels and the thumb, and
 * onMeasure adds room for labels only when some are set.
 */
package com.caltezo.okex.ui.swap.view.leverate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider choosing a whole value (a leverage) between min and max, with labels under the track.
 * The value can be capped below max (the user's allowed maximum), and the bar can be disabled.
 */
public class RangeSeekBar extends View {

    /**
     * Told when the user puts a finger on the bar and lifts it.
     */
    public interface OnActionListener {
        void onActionStart();

        void onActionEnd();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float min = 1;
    private float max = 100;
    private int progress = 1;
    /**
     * 0, a negative value, or one at or above max sets no cap.
     */
    private int userMaxLeverage = 0;
    /**
     * Kept alongside View.setEnabled; onTouchEvent checks this field.
     */
    private boolean enable = true;
    private CharSequence[] tickMarkTextArray;
    private OnRangeChangedListener rangeChangedListener;
    private OnActionListener actionListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.rgb(0xDD, 0xDF, 0xE4));
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x2D, 0x7C, 0xF2));
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.rgb(0x2D, 0x7C, 0xF2));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(float min, float max) {
        this.min = min;
        // A max below min is raised to min, leaving a one-value range; the progress is then
        // clamped into the new range.
        this.max = Math.max(min, max);
        setProgress(progress);
    }

    /**
     * Moves the thumb to value, kept within the range and under the user's maximum. The listener
     * is not told: it hears only of moves the user makes.
     */
    public void setProgress(int value) {
        progress = clamp(value);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public CharSequence[] getTickMarkTextArray() {
        return tickMarkTextArray;
    }

    /**
     * Labels spread evenly under the track, the first at min and the last at max.
     */
    public void setTickMarkTextArray(CharSequence[] tickMarkTextArray) {
        this.tickMarkTextArray = tickMarkTextArray;
        requestLayout();
        invalidate();
    }

    /**
     * The highest value the user may choose; 0 for no cap below max.
     */
    public void setUserMaxLeverage(int userMaxLeverage) {
        this.userMaxLeverage = userMaxLeverage;
        // Re-clamps only when the current value is outside the new limit: progress 50 with cap 20
        // becomes 20, and with cap 0 it stays 50.
        if (progress != clamp(progress)) {
            setProgress(progress);
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        rangeChangedListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    private int clamp(int value) {
        int top = (int) max;
        if (userMaxLeverage > 0 && userMaxLeverage < top) {
            top = userMaxLeverage;
        }
        // The lower bound is applied last, so it wins over a cap below min: min 5, cap 3 and value
        // 4 give 5. With min 1, max 100 and cap 20, 50 becomes 20 and 0 becomes 1.
        return Math.max((int) min, Math.min(top, value));
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackY() {
        return getPaddingTop() + thumbRadius() + 2 * density;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius() + 8 * density;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius() - 8 * density;
    }

    private float xOf(float value) {
        float span = max - min;
        // A span of zero or less puts every value at the track's start instead of dividing by it.
        // With a track from 24 to 224, min 1, max 101 and value 51, the fraction is 0.5 and x is
        // 124.
        float fraction = span <= 0 ? 0 : (value - min) / span;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding, the thumb's diameter and 4dp, plus the label size and 8dp when labels are set;
        // resolveSize lets an exact or smaller parent spec override this.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * thumbRadius() + 4 * density
                + (tickMarkTextArray == null ? 0 : textPaint.getTextSize() + 8 * density));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float thumbX = xOf(progress);
        canvas.drawLine(trackStart(), y, trackEnd(), y, trackPaint);
        canvas.drawLine(trackStart(), y, thumbX, y, progressPaint);
        if (tickMarkTextArray != null && tickMarkTextArray.length > 0) {
            float textY = y + thumbRadius() + 6 * density + textPaint.getTextSize();
            int count = tickMarkTextArray.length;
            for (int i = 0; i < count; i++) {
                // Labels are placed by index, not by value, so they line up with values only when
                // they are spread evenly from min to max; a single label sits at the start.
                float x = count == 1 ? trackStart()
                        : trackStart() + i * (trackEnd() - trackStart()) / (count - 1);
                // Dots at or left of the thumb take the progress colour.
                canvas.drawCircle(x, y, 2 * density, x <= thumbX ? progressPaint : trackPaint);
                CharSequence text = tickMarkTextArray[i];
                if (text != null) {
                    canvas.drawText(text.toString(), x, textY, textPaint);
                }
            }
        }
        canvas.drawCircle(thumbX, y, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            // A disabled bar does not consume the touch, so the event goes back to the parent.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (actionListener != null) {
                    actionListener.onActionStart();
                }
                if (rangeChangedListener != null) {
                    rangeChangedListener.onStartTracking(this, true);
                }
                moveTo(event.getX());
                // Returning true on down is what makes the later move and up events come to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before the stop callbacks, so they read the
                // settled progress.
                moveTo(event.getX());
                if (rangeChangedListener != null) {
                    rangeChangedListener.onStopTracking(this, true);
                }
                if (actionListener != null) {
                    actionListener.onActionEnd();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The value under x, rounded to the nearest whole value; the listener hears only real changes.
     */
    private void moveTo(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width <= 0 ? 0 : (x - trackStart()) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        // Rounds to the nearest whole value and then clamps. With a track from 24 to 224, min 1
        // and max 101, x 174 gives fraction 0.75 and value 76; an x beyond either end is pinned to
        // min or max first.
        int value = clamp(Math.round(min + fraction * (max - min)));
        if (value != progress) {
            progress = value;
            invalidate();
            if (rangeChangedListener != null) {
                // progress goes in the min slot and max in the max slot; isFromUser is always true
                // because only touches reach this method.
                rangeChangedListener.onRangeChanged(this, progress, max, true);
            }
        }
    }
}
