/*
 * Draws one order-book row: a translucent bid bar growing left from the centre, an ask bar growing
 * right, the buy id, amount and price on the left half and the sell values mirrored on the right.
 * Each bar's length is its amount divided by maxAmount, times half the width. setData and onLayout
 * both derive the bar edges, and whichever of them runs last decides them.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.okex.R;

/**
 * 功能:完成深度每项的展示
 */

public class DepthItemView extends View {

    private Paint totalPaint = null;
    private Paint amountPaint = null;
    private Paint pricePaint = null;
    /**
     * Pixel sizes for the screen density; leftTextX and rightTextX are the insets of the buy
     * columns from the left edge and of the sell columns from the right edge.
     */
    private int padding = DensityUtil.dp2px(getContext(), 6);
    private int textSize = DensityUtil.sp2px(getContext(), 12);
    private int leftTextX = DensityUtil.dp2px(getContext(), 16);
    private int baselineY = DensityUtil.dp2px(getContext(), 20);
    private int rightTextX = DensityUtil.dp2px(getContext(), 42);

    float centerX;
    float viewHeight;
    private float centerLeftX;
    private float priceRightX;
    private float amountRightX;
    private float centerRightX;
    private float bidWidth;
    private float askWidth;
    private float bidStartX;
    private float askEndX;

    private ChartDepthAdapter.DepthItem data;
    public float maxAmount;
    public float bidAmount;
    public float askAmount;
    public int index;

    private int bidColor = ContextCompat.getColor(getContext(), R.color.darkPositive);
    private int askColor = ContextCompat.getColor(getContext(), R.color.darkNegative);
    public int priceColor;
    public int timeColor;

    public DepthItemView(Context context) {
        super(context);
        initPaints();
    }

    public DepthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DepthItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return getBackground() != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getWidth() >> 1;
        viewHeight = getHeight();
        centerLeftX = (getWidth() >> 1) - padding;
        priceRightX = getWidth() - leftTextX;
        amountRightX = getWidth() - rightTextX;
        centerRightX = centerX + padding;

        // E.g. width 1080 gives centerX 540; with maxAmount 100, bidAmount 50 gives a 270px bar
        // from 270 to 540, and askAmount 100 fills 540 to 1080.
        bidWidth = (centerX / maxAmount * bidAmount);
        askWidth = (centerX / maxAmount * askAmount);
        bidStartX = centerX - bidWidth;
        askEndX = centerX + askWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        totalPaint.setColor(bidColor);
        // Alpha 51 of 255 is about 20% opacity, so the bars tint the row under the text.
        totalPaint.setAlpha(51);
        canvas.drawRect(bidStartX, 0, centerX, viewHeight, totalPaint);

        totalPaint.setColor(askColor);
        totalPaint.setAlpha(51);
        canvas.drawRect(centerX, 0, askEndX, viewHeight, totalPaint);

        amountPaint.setColor(timeColor);
        pricePaint.setColor(priceColor);

        totalPaint.setTextAlign(Paint.Align.RIGHT);
        pricePaint.setTextAlign(Paint.Align.LEFT);
        amountPaint.setTextAlign(Paint.Align.LEFT);

        // setColor also replaces the alpha, so the buy price is drawn at the colour's own opacity,
        // not the 20% used for the bars.
        totalPaint.setColor(bidColor);
        // Buy id and amount are left-aligned from 16dp and 42dp; the buy price is right-aligned so
        // it ends padding short of the centre.
        canvas.drawText(data.getBuyId(), leftTextX, baselineY, pricePaint);
        canvas.drawText(data.getBuyAmount(), rightTextX, baselineY, amountPaint);
        canvas.drawText(data.getBuyPrice(), centerLeftX, baselineY, totalPaint);

        totalPaint.setColor(askColor);
        // Sell texts mirror the buy ones: id and amount right-aligned against the right-edge
        // insets, price left-aligned from padding past the centre.
        totalPaint.setTextAlign(Paint.Align.LEFT);
        pricePaint.setTextAlign(Paint.Align.RIGHT);
        amountPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(data.getSellId(), priceRightX, baselineY, pricePaint);
        canvas.drawText(data.getSellAmount(), amountRightX, baselineY, amountPaint);
        canvas.drawText(data.getSellPrice(), centerRightX, baselineY, totalPaint);
    }

    public void initPaints() {
        totalPaint = new Paint();
        totalPaint.setAntiAlias(true);
        totalPaint.setTextSize(textSize);

        pricePaint = new Paint();
        pricePaint.setAntiAlias(true);
        pricePaint.setTextSize(textSize);

        amountPaint = new Paint();
        amountPaint.setAntiAlias(true);
        amountPaint.setTextSize(textSize);
    }

    public void setData(ChartDepthAdapter.DepthItem data, int index, float bidAmount, float askAmount, float maxAmount) {
        this.data = data;
        this.index = index;
        this.bidAmount = bidAmount;
        this.askAmount = askAmount;
        this.maxAmount = maxAmount;
        // Uses the centerX from the last layout; before the first layout it is 0, so the bars have
        // zero width until onLayout repeats this math.
        bidWidth = (centerX / maxAmount * bidAmount);
        askWidth = (centerX / maxAmount * askAmount);
        bidStartX = centerX - bidWidth;
        askEndX = centerX + askWidth;
        postInvalidate();
    }
}
