/*
 * Draws a pill-shaped on/off switch whose state lives only in the checked field. A tap flips the
 * state and then notifies the listener, while setChecked changes it silently and redraws.
 * onMeasure asks for 40×22 dp unless the parent fixes or limits the size. onDraw derives every
 * shape from the current height.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.okex.R;

/**
 * An on/off switch of the chart settings: a rounded track with a round thumb, on at the right in
 * the accent colour. A tap toggles it and tells the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the listener receives the new value.
                setChecked(!checked);
                if (listener != null) listener.onCheckedChanged(checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the state without telling the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 40×22 dp default unless the measure spec is exact or smaller.
        int width = resolveSize(DensityUtil.dp2px(getContext(), 40), widthMeasureSpec);
        int height = resolveSize(DensityUtil.dp2px(getContext(), 22), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends. At 22 dp high the radius is
        // 11 dp.
        float height = getHeight(), radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(ContextCompat.getColor(getContext(), checked ? R.color.chart_switch_on : R.color.chart_switch_off));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // The thumb's centre sits one radius in from the right edge when on and from the left edge
        // when off. Its radius is 2 dp smaller, so at 22 dp high the thumb is 9 dp with a 2 dp rim
        // of track around it.
        float cx = checked ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - DensityUtil.dp2px(getContext(), 2), paint);
    }
}
