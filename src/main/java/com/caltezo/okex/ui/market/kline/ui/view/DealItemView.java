/*
 * Draws one trade row as text on a canvas: time, side, price and volume. setData stores the row
 * and requests a redraw, onLayout fixes the column positions from the width, and onDraw picks the
 * side label and colour from the trade type. priceColor and timeColor are public fields that the
 * caller sets.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.core.ktx.DateFormatKt;
import com.caltezo.okex.R;

public class DealItemView extends View {

    /**
     * Paints are created only by initPaints, which every constructor calls, and
     * onDraw uses them without a null check.
     */
    private Paint timePaint = null;
    private Paint sidePaint = null;
    private Paint valuePaint = null;
    /**
     * Field initializers run after the superclass constructor, so getContext() is ready here and
     * these sizes are pixels for the screen density.
     */
    private int padding = DensityUtil.dp2px(getContext(), 8);
    private int textSize = DensityUtil.sp2px(getContext(), 12);
    private int timeX = DensityUtil.dp2px(getContext(), 16);
    private int baseline = DensityUtil.dp2px(getContext(), 20);

    private int sideColor;
    public int priceColor;
    public int timeColor;

    private float sideX;
    private float priceX;
    private float volumeX;

    private ChartDealAdapter.DealData data;

    private String sideText = "";

    private String buyText = getContext().getResources().getString(R.string.chart_deal_buy);
    private String sellText = getContext().getResources().getString(R.string.chart_deal_sell);

    private int positiveColor = ContextCompat.getColor(getContext(), R.color.darkPositive);
    private int negativeColor = ContextCompat.getColor(getContext(), R.color.darkNegative);

    public DealItemView(Context context) {
        super(context);
        initPaints();
    }

    public DealItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DealItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlap only when there is a background, so the framework can skip an offscreen
        // layer when alpha is applied to a row with no background.
        return getBackground() != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Column anchors from the width, e.g. 1080px at density 3 (padding 24px, timeX 48px): side
        // text starts at 294, while price ends at 786 and volume at 1032 because both are drawn
        // right-aligned.
        sideX = (getWidth() >> 2) + padding;
        priceX = getWidth() - (getWidth() >> 2) - padding;
        volumeX = getWidth() - timeX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        timePaint.setTextAlign(Paint.Align.LEFT);
        sidePaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        timePaint.setColor(timeColor);
        // data must be set before the first draw, since it is read here without a check.
        canvas.drawText("" + DateFormatKt.formatDate(data.getTime(), "HH:mm:ss"), timeX, baseline, timePaint);

        // Types 1 and 4 draw the buy text in the positive colour, 2 and 3 the sell text in the
        // negative colour; any other type keeps the side text and colour from the previous draw,
        // at first an empty string and colour 0.
        switch (data.getType()) {
            case 1:
            case 4:
                sideColor = positiveColor;
                sideText = buyText;
                break;
            case 2:
            case 3:
                sideColor = negativeColor;
                sideText = sellText;
                break;
        }

        sidePaint.setColor(sideColor);
        canvas.drawText(sideText, sideX, baseline, sidePaint);
        valuePaint.setColor(priceColor);
        canvas.drawText(data.getPrice(), priceX, baseline, valuePaint);
        canvas.drawText(data.getVolume(), volumeX, baseline, valuePaint);

    }

    public void initPaints() {
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(textSize);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(textSize);

        sidePaint = new Paint();
        sidePaint.setAntiAlias(true);
        sidePaint.setTextSize(textSize);
    }

    public void setData(ChartDealAdapter.DealData data) {
        this.data = data;
        // postInvalidate can be called from any thread; the redraw runs on the UI thread.
        postInvalidate();
    }
}
