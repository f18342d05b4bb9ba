/*
 * Draws a K-line chart from the candles that KLineDataManager keeps for the series selected under
 * this view's data source name, with indicators chosen through IndicatorManager under the same
 * name. Setters change display options and ask for a redraw. onDraw takes the visible window of
 * candles from candleWidth and scrollCandles, scales prices between the highest and lowest values
 * in that window (main indicator values included), and paints the grid, the candles or time line,
 * the indicator lines, volume bars, the sub indicator, legends, the price axis and the first and
 * last times. Touches go to a scale detector for zooming and, while no pinch is in progress, to a
 * gesture detector for scrolling.
 */
package com.caltezo.okex.ui.market.kline.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.core.ktx.DateFormatKt;
import com.caltezo.core.util.DensityUtil;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.template.TemplateSetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The K-line chart: candles (or the time-sharing line) with the main indicator on top, the volume
 * bars below and the sub indicator at the bottom, drawn from the candles of the current data
 * source. Dragging scrolls back in time and pinching zooms.
 */
public class ChartView extends View {

    /**
     * Colours for indicator lines and their legend text, picked by line index modulo four, so a
     * fifth line reuses the first colour.
     */
    private static final int[] LINE_COLORS = {0xFFF5A623, 0xFF4A90E2, 0xFFBD10E0, 0xFF50E3C2};

    /**
     * Supplies the default main and sub indicator names whenever the series or style changes, and
     * the time interval that picks the date pattern.
     */
    private final TemplateSetting templateSetting = new TemplateSetting();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path serves the time line and every indicator line; it is reset before each.
     */
    private final Path path = new Path();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /** The chart's name, under which its indicators and their parameters are kept. */
    private final String dataSourceName = "kline";
    /**
     * 0 draws candles, 1 the time line; wherever the style is checked while drawing, any value
     * other than 1 draws candles.
     */
    private int chartStyle = 0;
    /**
     * Decimal places for prices and indicator legends; the setter raises negative values to 0.
     */
    private int priceFractionDigits = 4;
    private boolean futures;
    private boolean convertCNY;
    private String moneySymbol = "";
    private int coinVol;
    /**
     * Multiplier for converted prices; the setter turns zero or negative rates into 1.
     */
    private double usdCnyRate = 1;

    private boolean dark = true;
    private boolean indexTheme;
    private int backgroundColor, gridColor, textColor, riseColor, fallColor, lineColor;

    /**
     * Pixel width of one candle slot, starting at 6 dp and held between 2 and 30 dp by pinching;
     * it decides how many candles fit across the view.
     */
    private float candleWidth;
    /** Candles hidden to the right after a drag back in time. */
    private float scrollCandles;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        candleWidth = DensityUtil.dp2px(context, 6);
        textPaint.setTextSize(DensityUtil.sp2px(context, 10));
        riseColor = ContextCompat.getColor(context, R.color.darkPositive);
        fallColor = ContextCompat.getColor(context, R.color.darkNegative);
        // Sets the theme colours before the first draw; the rise and fall colours read just above
        // stay the same in every theme.
        applyPalette();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag belongs to the chart; an upright one is left to the page.
                if (Math.abs(distanceX) > Math.abs(distanceY)) getParent().requestDisallowInterceptTouchEvent(true);
                int size = getItems().size();
                // Dragging right gives a negative distanceX, which raises scrollCandles and shows
                // older candles. With 20 px candles, a distanceX of -40 moves back 2 candles. The
                // value is held between 0 and size - 1, and fractions carry over between events.
                scrollCandles = Math.max(0, Math.min(size - 1, scrollCandles - distanceX / candleWidth));
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooming multiplies the width by the pinch factor and clamps it: at 6 dp a factor
                // of 2 gives 12 dp, while a factor of 6 would give 36 dp and is held at 30.
                float min = DensityUtil.dp2px(getContext(), 2), max = DensityUtil.dp2px(getContext(), 30);
                candleWidth = Math.max(min, Math.min(max, candleWidth * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public TemplateSetting getTemplateSetting() {
        return templateSetting;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Shows another series ("market.interval") with the template's indicators, from its newest
     * candle.
     */
    public void setCurrentDataSource(String seriesName) {
        // Indicators that keep their name still hold values from the old series, so they are
        // cleared here; scrollCandles 0 shows the newest candle.
        KLineDataManager.getInstance().setCurrentSeries(dataSourceName, seriesName);
        selectIndicators();
        IndicatorManager.getInstance().clear();
        scrollCandles = 0;
        invalidate();
    }

    /**
     * 0 draws candles, 1 the time-sharing line with its average line.
     */
    public void setChartStyle(int chartStyle) {
        this.chartStyle = chartStyle;
        // Style 1 puts the time-sharing average in the main slot; going back to 0 puts the
        // template's main indicator in its place.
        selectIndicators();
        invalidate();
    }

    public void setMainIndicator(String name) {
        // In time-sharing mode the main slot keeps its average line, so the request is ignored.
        if (chartStyle == 0) IndicatorManager.getInstance().selectMainIndicator(dataSourceName, name);
        invalidate();
    }

    /**
     * The sub indicator drawn at the bottom ("I" for none).
     */
    public void setIndicator(String name) {
        IndicatorManager.getInstance().selectSubIndicator(dataSourceName, name);
        invalidate();
    }

    private void selectIndicators() {
        IndicatorManager manager = IndicatorManager.getInstance();
        if (chartStyle == 1) {
            manager.selectTimeShareIndicator(dataSourceName);
        } else {
            manager.selectMainIndicator(dataSourceName, templateSetting.getMainIndicator());
        }
        manager.selectSubIndicator(dataSourceName, templateSetting.getSubIndicator());
    }

    /**
     * Works every indicator out again and goes back to the newest candle.
     */
    public void reset() {
        // There is no invalidate here, so the new state shows on the next draw, whatever triggers
        // it.
        IndicatorManager.getInstance().clear();
        scrollCandles = 0;
    }

    public void appendData(List<RawDataItem> items) {
        // A null batch is ignored. Otherwise the candles join the series now shown, and
        // postInvalidate allows this call from a background thread.
        if (items == null) return;
        KLineDataManager manager = KLineDataManager.getInstance();
        manager.append(manager.getCurrentSeries(dataSourceName), items);
        postInvalidate();
    }

    /**
     * This and getLastTwoDate read the series selected for this chart, so after
     * setCurrentDataSource they refer to the new series.
     */
    public long getLastDate() {
        KLineDataManager manager = KLineDataManager.getInstance();
        return manager.getLastDate(manager.getCurrentSeries(dataSourceName));
    }

    public long getLastTwoDate() {
        KLineDataManager manager = KLineDataManager.getInstance();
        return manager.getLastTwoDate(manager.getCurrentSeries(dataSourceName));
    }

    public void setPriceFractionDigits(int digits) {
        this.priceFractionDigits = Math.max(0, digits);
        invalidate();
    }

    public void setFutures(boolean futures) {
        this.futures = futures;
    }

    /**
     * Prices are shown multiplied by the USD/CNY rate, after the money symbol.
     */
    public void setConvertCNY(boolean convertCNY) {
        this.convertCNY = convertCNY;
        invalidate();
    }

    public void setMoneySymbol(String moneySymbol) {
        // Null becomes empty, so the word null never appears in front of a price.
        this.moneySymbol = moneySymbol == null ? "" : moneySymbol;
        invalidate();
    }

    /**
     * For futures, 1 shows the volume in contracts, 0 in coins (when the candles carry it).
     */
    public void setCoinVol(int coinVol) {
        this.coinVol = coinVol;
        invalidate();
    }

    public void setUsdCnyRate(double usdCnyRate) {
        this.usdCnyRate = usdCnyRate > 0 ? usdCnyRate : 1;
        invalidate();
    }

    /**
     * "dark" or "light".
     */
    public void setTheme(String theme) {
        // Any other string, null included, gives the light palette.
        dark = "dark".equals(theme);
        applyPalette();
        invalidate();
    }

    public void changeTheme() {
        // Returns the line to its normal colour and keeps the dark or light choice.
        indexTheme = false;
        applyPalette();
        invalidate();
    }

    /**
     * Index charts draw their line in the index colour.
     */
    public void changeIndexTheme() {
        indexTheme = true;
        applyPalette();
        invalidate();
    }

    private void applyPalette() {
        // Only the background, grid, text and line colours depend on the theme.
        backgroundColor = dark ? 0xFF1B1E2B : Color.WHITE;
        gridColor = dark ? 0xFF2C3142 : 0xFFEEEEEE;
        textColor = dark ? 0xFF8A8FA3 : 0xFF999999;
        lineColor = indexTheme ? 0xFFF5A623 : 0xFF4A90E2;
    }

    private List<RawDataItem> getItems() {
        // Scrolling reads this list to clamp its offset, and onDraw reads it to draw.
        return KLineDataManager.getInstance().getCurrentData(dataSourceName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A pinch only zooms; scrolling runs only while no pinch is in progress, so a single event
        // never does both.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // Claiming every touch keeps the later move events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        List<RawDataItem> items = getItems();
        float width = getWidth(), height = getHeight();
        // A text row is 1.5 text sizes tall, so a 30 px text gives 45 px rows.
        float textHeight = textPaint.getTextSize() * 1.5f;
        Indicator sub = IndicatorManager.getInstance().getSubIndicator(dataSourceName);
        // Without a sub indicator, prices take the top 75% of the height and volume takes the
        // rest. With one, on a 1000 px view with 45 px rows, prices run down to 600, volume from
        // 645 to 735 and the sub area from 825 to 955.
        float mainBottom = height * (sub == null ? 0.75f : 0.6f);
        float volumeTop = mainBottom + textHeight, volumeBottom = height * (sub == null ? 1f : 0.78f) - textHeight;
        float subTop = volumeBottom + textHeight * 2, subBottom = height - textHeight;
        // A subTop of -1 tells drawGrid to leave out the sub area's bottom line.
        drawGrid(canvas, width, mainBottom, volumeBottom, sub == null ? -1 : subTop, subBottom);
        // With no candles, only the background and grid are drawn.
        if (items.isEmpty()) return;

        // The number of candle slots that fit across, at least one; a 1080 px view with 18 px
        // candles fits 60.
        int visible = Math.max(1, (int) (width / candleWidth));
        // With 200 candles and scrollCandles 30.7, end is 199 - 30 = 169, and with 60 slots start
        // is 110; start is clamped at 0 so a short series fills from the left.
        int end = Math.max(0, items.size() - 1 - (int) scrollCandles);
        int start = Math.max(0, end - visible + 1);

        Indicator main = IndicatorManager.getInstance().getMainIndicator(dataSourceName);
        double[][] mainValues = main == null ? null : main.getValues();
        // The bounds start at opposite extremes, so the first candle sets both.
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, maxVolume = 0;
        for (int i = start; i <= end; i++) {
            RawDataItem item = items.get(i);
            // The line chart scales to closes only and candles to highs and lows; main indicator
            // values in the window widen the range, and NaN values are skipped.
            max = Math.max(max, chartStyle == 1 ? item.close : item.high);
            min = Math.min(min, chartStyle == 1 ? item.close : item.low);
            maxVolume = Math.max(maxVolume, volumeOf(item));
            if (mainValues != null) {
                for (double[] line : mainValues) {
                    if (i < line.length && !Double.isNaN(line[i])) {
                        max = Math.max(max, line[i]);
                        min = Math.min(min, line[i]);
                    }
                }
            }
        }
        // A flat window would make y() divide by zero, so the range is widened by one each way.
        if (max == min) {
            max += 1;
            min -= 1;
        }
        // Leaves a row and a half above the price area for the main legend.
        float mainTop = textHeight * 1.5f;
        drawCandles(canvas, items, start, end, max, min, mainTop, mainBottom);
        if (mainValues != null) drawLines(canvas, main, mainValues, start, end, max, min, mainTop, mainBottom);
        drawVolumes(canvas, items, start, end, maxVolume, volumeTop, volumeBottom);
        if (sub != null) drawSub(canvas, sub, start, end, subTop, subBottom);
        // The main legend shows values at end, the newest visible candle.
        drawLegend(canvas, main, mainValues, end, textPaint.getTextSize());
        // The axis switch is shared by every chart through IndicatorManager.
        if (IndicatorManager.getInstance().isAxisEnabled()) {
            drawAxis(canvas, max, min, mainTop, mainBottom, width);
        }
        drawTimes(canvas, items, start, end, height);
    }

    private double volumeOf(RawDataItem item) {
        // For futures with coinVol 0, amount is used when it is positive; in every other case the
        // volume field is used.
        return futures && coinVol == 0 && item.amount > 0 ? item.amount : item.volume;
    }

    private float x(int index, int start) {
        // Centre of a slot: index 112 with start 110 and 18 px candles lies at 2 × 18 + 9 = 45 px.
        return (index - start) * candleWidth + candleWidth / 2;
    }

    private float y(double value, double max, double min, float top, float bottom) {
        // Linear mapping with max at top and min at bottom; callers widen equal bounds first,
        // because max == min would divide by zero.
        return (float) (top + (max - value) / (max - min) * (bottom - top));
    }

    private void drawGrid(Canvas canvas, float width, float mainBottom, float volumeBottom, float subTop, float subBottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(gridColor);
        for (int i = 1; i <= 4; i++) {
            // Quarters of the price area measured from the top of the view, so the fourth line
            // falls on its bottom edge.
            float y = mainBottom * i / 4;
            canvas.drawLine(0, y, width, y, paint);
        }
        canvas.drawLine(0, volumeBottom, width, volumeBottom, paint);
        if (subTop >= 0) canvas.drawLine(0, subBottom, width, subBottom, paint);
    }

    private void drawCandles(Canvas canvas, List<RawDataItem> items, int start, int end, double max, double min, float top, float bottom) {
        if (chartStyle == 1) {
            path.reset();
            for (int i = start; i <= end; i++) {
                float px = x(i, start), py = y(items.get(i).close, max, min, top, bottom);
                if (i == start) path.moveTo(px, py);
                else path.lineTo(px, py);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
            paint.setColor(lineColor);
            canvas.drawPath(path, paint);
            return;
        }
        // A body takes 70% of the slot, but never less than 1 px, leaving gaps between candles.
        float body = Math.max(1, candleWidth * 0.7f);
        for (int i = start; i <= end; i++) {
            RawDataItem item = items.get(i);
            // An equal open and close counts as rising.
            boolean rise = item.close >= item.open;
            paint.setColor(rise ? riseColor : fallColor);
            paint.setStyle(Paint.Style.FILL);
            float cx = x(i, start);
            canvas.drawLine(cx, y(item.high, max, min, top, bottom), cx, y(item.low, max, min, top, bottom), paint);
            float openY = y(item.open, max, min, top, bottom), closeY = y(item.close, max, min, top, bottom);
            // The bottom is kept at least 1 px below the top, so a candle with open equal to close
            // still shows a thin bar.
            canvas.drawRect(cx - body / 2, Math.min(openY, closeY), cx + body / 2, Math.max(Math.max(openY, closeY), Math.min(openY, closeY) + 1), paint);
        }
    }

    private void drawLines(Canvas canvas, Indicator indicator, double[][] values, int start, int end, double max, double min, float top, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        for (int l = 0; l < values.length; l++) {
            double[] line = values[l];
            // Bar lines are drawn as bars from the zero level, coloured by sign; other lines are
            // drawn as paths in the rotating colours.
            if (indicator.isBarLine(l)) {
                float zero = y(0, max, min, top, bottom);
                paint.setStyle(Paint.Style.FILL);
                for (int i = start; i <= end && i < line.length; i++) {
                    if (Double.isNaN(line[i])) continue;
                    paint.setColor(line[i] >= 0 ? riseColor : fallColor);
                    float cx = x(i, start);
                    canvas.drawRect(cx - candleWidth * 0.3f, Math.min(zero, y(line[i], max, min, top, bottom)), cx + candleWidth * 0.3f, Math.max(zero, y(line[i], max, min, top, bottom)), paint);
                }
                // Restores the stroke style for the lines that follow.
                paint.setStyle(Paint.Style.STROKE);
                continue;
            }
            paint.setColor(LINE_COLORS[l % LINE_COLORS.length]);
            path.reset();
            // NaN values are skipped; the path starts at the first real value, and a later gap is
            // bridged by joining its neighbours.
            boolean started = false;
            for (int i = start; i <= end && i < line.length; i++) {
                if (Double.isNaN(line[i])) continue;
                float px = x(i, start), py = y(line[i], max, min, top, bottom);
                if (!started) path.moveTo(px, py);
                else path.lineTo(px, py);
                started = true;
            }
            canvas.drawPath(path, paint);
        }
    }

    private void drawVolumes(Canvas canvas, List<RawDataItem> items, int start, int end, double maxVolume, float top, float bottom) {
        // With no volume in the window, no bars and no VOL label are drawn, which also avoids
        // dividing by zero.
        if (maxVolume <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        for (int i = start; i <= end; i++) {
            RawDataItem item = items.get(i);
            paint.setColor(item.close >= item.open ? riseColor : fallColor);
            float cx = x(i, start);
            // Bars rise from 0 at the area's bottom to maxVolume at its top.
            canvas.drawRect(cx - candleWidth * 0.35f, y(volumeOf(item), maxVolume, 0, top, bottom), cx + candleWidth * 0.35f, bottom, paint);
        }
        textPaint.setColor(textColor);
        // Shows the newest visible candle's volume with two decimals.
        canvas.drawText("VOL " + format(volumeOf(items.get(end)), 2), 0, top - textPaint.getTextSize() * 0.3f, textPaint);
    }

    private void drawSub(Canvas canvas, Indicator sub, int start, int end, float top, float bottom) {
        // The sub area is scaled to the range of its own values in the window, apart from the
        // price range.
        double[][] values = sub.getValues();
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (double[] line : values) {
            for (int i = start; i <= end && i < line.length; i++) {
                if (Double.isNaN(line[i])) continue;
                max = Math.max(max, line[i]);
                min = Math.min(min, line[i]);
            }
        }
        // Still at the starting value means every value in the window was NaN or absent, so
        // nothing is drawn.
        if (max == -Double.MAX_VALUE) return;
        if (max == min) {
            max += 1;
            min -= 1;
        }
        drawLines(canvas, sub, values, start, end, max, min, top, bottom);
        drawLegend(canvas, sub, values, end, top - textPaint.getTextSize() * 0.3f);
    }

    private void drawLegend(Canvas canvas, Indicator indicator, double[][] values, int index, float baseline) {
        if (indicator == null || values == null) return;
        float x = 0;
        for (int l = 0; l < values.length; l++) {
            // A line with no value at this index is left out without leaving a gap; each entry
            // starts where the previous one ended.
            if (index >= values[l].length || Double.isNaN(values[l][index])) continue;
            String text = indicator.getLineLabel(l) + ":" + format(values[l][index], priceFractionDigits) + "  ";
            textPaint.setColor(LINE_COLORS[l % LINE_COLORS.length]);
            canvas.drawText(text, x, baseline, textPaint);
            x += textPaint.measureText(text);
        }
    }

    private void drawAxis(Canvas canvas, double max, double min, float top, float bottom, float width) {
        textPaint.setColor(textColor);
        for (int i = 0; i <= 4; i++) {
            // Five labels step by quarters from max at the top to min at the bottom: with max 110
            // and min 90 they read 110, 105, 100, 95 and 90, right-aligned.
            double value = max - (max - min) * i / 4;
            String text = price(value);
            float y = top + (bottom - top) * i / 4;
            // The top label's baseline is pushed down to one text size so the label stays inside
            // the view.
            canvas.drawText(text, width - textPaint.measureText(text), Math.max(y, textPaint.getTextSize()), textPaint);
        }
    }

    private void drawTimes(Canvas canvas, List<RawDataItem> items, int start, int end, float height) {
        textPaint.setColor(textColor);
        // An interval of 1440 or more, of either sign, shows the date only; shorter intervals add
        // the time.
        String pattern = Math.abs(templateSetting.getTimeInterval()) >= 1440 ? "yyyy-MM-dd" : "MM-dd HH:mm";
        String first = DateFormatKt.formatDate(items.get(start).time, pattern);
        String last = DateFormatKt.formatDate(items.get(end).time, pattern);
        canvas.drawText(first, 0, height - textPaint.getTextSize() * 0.3f, textPaint);
        // The last time ends at the newest candle's centre and is kept at the left edge when the
        // text is wider.
        canvas.drawText(last, Math.max(0, x(end, start) - textPaint.measureText(last)), height - textPaint.getTextSize() * 0.3f, textPaint);
    }

    private String price(double value) {
        // Conversion multiplies by the rate before rounding: 6.9 at a rate of 7 with 2 digits
        // gives 48.30, after the symbol.
        return convertCNY ? moneySymbol + format(value * usdCnyRate, priceFractionDigits) : format(value, priceFractionDigits);
    }

    private static String format(double value, int digits) {
        // NaN and infinities print as --, because BigDecimal cannot hold them.
        if (Double.isNaN(value) || Double.isInfinite(value)) return "--";
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored a little below
        // that, rounds half-up to 2.67 at two digits.
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
