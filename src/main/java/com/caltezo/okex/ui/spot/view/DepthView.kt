/*
 * Draws an order-book depth list as a custom View, with price text right-aligned at a shared
 * column and amount text right-aligned at the view's right edge. updateDepth stores the data,
 * measures the widest price and asks for a redraw. Each onDraw resets offsetY and rectList, then
 * stacks fixed-height rows downward, recording each data row's hit area. On ACTION_UP the touch
 * listener hit-tests those areas in the same index order and reports price and volume to
 * OnPriceSelectedListener, and in combined mode setSelected briefly highlights the row. onMeasure
 * fixes the height from gears and the font height, not from the data.
 */
package com.caltezo.okex.ui.spot.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.sp2px
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.widget.NumericTextView
import com.caltezo.okex.R

/**
 * 深度图
 */
class DepthView : View {

    companion object {
        //买卖盘 1-买 2-卖
        const val BUY_SELL_TYPE = 0
        const val BUY_TYPE = 1
        const val SELL_TYPE = 2
    }

    /**
     * Never null once construction finishes, because init() installs placeholder rows through
     * updateInitData.
     */
    private var depth: BuySellDepthBean.Depth? = null
    /**
     * Copied from measuredWidth at the start of every onDraw, then used for the divider and as the
     * right edge of amount text.
     */
    private var width = 0f
    private var priceListener: OnPriceSelectedListener? = null //点击某一个挡位的回调
    /**
     * Cleared by drawSelectBg right after the highlight is painted and again by the delayed
     * runnable in setSelected, so the highlight survives at most one draw.
     */
    private var selected = false //是否选中
    private var type = BUY_SELL_TYPE    //view的展示类型,买卖盘,卖盘,买盘
    /**
     * Running bottom edge of the last row drawn; each row's rect spans from offsetY minus one row
     * height (fontHeight + 5dp) to offsetY.
     */
    private var offsetY = 0.0           // Y轴方向上的偏移，用于确认绘制文字的位置
    /**
     * Right edge of the price column: each price starts at maxPriceWidth minus its own width, so
     * all prices end at the same x.
     */
    private var maxPriceWidth = 0f     // 价格文字的最大宽度，便于对齐显示
    private var fontSize = 12.0f       // 字体大小
    private var emptyPaint = Paint()   // 绘制空挡位的画笔
    private var selectPaint = Paint()   //绘制选中状态背景的画笔
    private var pricePaint = Paint()    // 绘制价格的画笔
    private var numberPaint = Paint()   // 绘制数量的画笔
    private var linePaint = Paint()     // 绘制分割线的画笔
    /**
     * Uses the same index space as selectIndex and the touch callback: in combined mode asks come
     * first, then bids. Padding rows from drawEmptySpace are never added, so index 0 is always the
     * first real ask.
     */
    private val rectList = arrayListOf<RectF>()//点击时所有item区域列表
    /**
     * In combined mode the ask side is padded up to gears / 2 rows; the bid side is not padded.
     */
    private var gears = 10    //显示的档位总数，买卖盘时卖盘与买盘各占一半
    private var selectIndex = -1    //选中档位的下标

    private val listener = object : OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            // Only the release is acted on; returning true for every event below consumes
            // ACTION_DOWN, so ACTION_UP is delivered to this listener.
            if (event.action == MotionEvent.ACTION_UP) {
                if (depth != null) {
                    for ((index, rect) in rectList.withIndex()) {
                        // RectF.contains treats the bottom edge as outside, so a shared border
                        // between adjacent rows belongs only to the lower row.
                        if (rect.contains(event.x, event.y)) {
                            when (type) {
                                BUY_SELL_TYPE -> {
                                    // Indices at or past the ask count are bids. Example: 5 asks,
                                    // tap index 7 gives bid row 2, and volume is the sum of
                                    // bids[0], bids[1] and bids[2], a cumulative depth from the
                                    // divider down.
                                    if (index >= depth!!.mAsks.size && depth!!.mBids.size > 0) { //点到买盘
                                        var volume = 0.0
                                        for (i in 0..(index - depth!!.mAsks.size)) {
                                            volume += depth!!.mBids[i].mAmount
                                        }
                                        priceListener?.onPriceSelected(false, index, depth!!.mBids[index - depth!!.mAsks.size].mPrice, volume)
                                    } else if (depth!!.mAsks.size > 0) {//点击卖盘
                                        var volume = 0.0
                                        // Cumulative ask volume from the tapped row to the last
                                        // ask (nearest the divider). Example: 5 asks, tap index 3
                                        // gives asks[3] + asks[4].
                                        for (i in index until depth!!.mAsks.size) {
                                            volume += depth!!.mAsks[i].mAmount
                                        }
                                        priceListener?.onPriceSelected(true, index, depth!!.mAsks[index].mPrice, volume)
                                    }
                                    setSelected(index)
                                }
                                BUY_TYPE -> {
                                    // Single-side modes report only that row's own amount and do
                                    // not call setSelected, so no highlight appears.
                                    priceListener?.onPriceSelected(false, index, depth!!.mBids[index].mPrice, depth!!.mBids[index].mAmount)
                                }
                                SELL_TYPE -> {
                                    priceListener?.onPriceSelected(true, index, depth!!.mAsks[index].mPrice, depth!!.mAsks[index].mAmount)
                                }
                            }
                        }
                    }
                }
            }
            return true
        }
    }

    private var askColor = 0
    private var bidColor = 0
    private var numColor = 0
    private var lineColor = 0
    private var lineMargin = 0f
    private var lineHeight = 0f

    // 字体的高度，确定后后面不变
    private var fontHeight = 0.0

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        // Attribute defaults: 12sp text, 5dp divider margin, 0.5dp divider thickness, 10 gears.
        if (null != context) {
            val ta = context?.obtainStyledAttributes(attrs, R.styleable.DepthView)
            if (null != ta) {
                fontSize = ta.getDimension(R.styleable.DepthView_fontSize, sp2px(12.0f, context).toSafeFloat())
                askColor = ta.getColor(R.styleable.DepthView_askColor, ContextCompat.getColor(context, R.color.primary_red_color))
                bidColor = ta.getColor(R.styleable.DepthView_bidColor, ContextCompat.getColor(context, R.color.primary_green_color))
                numColor = ta.getColor(R.styleable.DepthView_numColor, ContextCompat.getColor(context, R.color.subtitle_color))
                lineColor = ta.getColor(R.styleable.DepthView_lineColor, ContextCompat.getColor(context, R.color.list_divider_color))
                lineMargin = ta.getDimension(R.styleable.DepthView_lineMargin, dp2px(5.0f, context).toSafeFloat())
                lineHeight = ta.getDimension(R.styleable.DepthView_lineHeight, dp2px(0.5f, context).toSafeFloat())
                gears = ta.getInt(R.styleable.DepthView_gear, 10)
                ta.recycle()
            }
        }
        // init() must run after the attributes are read so the paints pick up fontSize and the
        // colors. fontHeight must be computed after init(), once numberPaint has its text size.
        init()
        // Rounded up to whole pixels. One row is fontHeight plus 5dp, and every row computation in
        // this class uses that height.
        fontHeight = Math.ceil((numberPaint.fontMetrics.bottom - numberPaint.fontMetrics.top).toSafeDouble())

        setOnTouchListener(listener)
    }

    fun init() {
        // pricePaint starts with the bid color; each draw pass resets it to the ask or bid color
        // before drawing that side.
        initFontPaint(pricePaint, bidColor)
        initFontPaint(numberPaint, numColor)
        initFontPaint(linePaint, lineColor)
        // linePaint and selectPaint reuse the text setup only for color and fill style.
        initFontPaint(selectPaint, ContextCompat.getColor(context, R.color.depth_selector_color))
        emptyPaint.color = ContextCompat.getColor(context, R.color.white_background_color)
        updateInitData()
    }

    /**
     * 设置画笔
     * @param paint 画笔
     * @param color 字体颜色
     */
    fun initFontPaint(paint: Paint, color: Int) {
        paint.typeface = NumericTextView.createTypeface("DIN-Regular.otf", context)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        paint.color = color
        // Every paint gets the same typeface and textSize, so a text width measured with one of
        // them equals the width measured with another.
        paint.textSize = fontSize
    }

    /**
     * 根据字体大小以及行数确定深度图的高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is gears rows of (fontHeight + 5dp), plus 2 * lineMargin + lineHeight for the
        // divider in combined mode. Example: fontHeight 40, 5dp = 15, gears 10, lineMargin 15,
        // lineHeight 1.5 gives 550 + 31.5 = 581.5 before conversion to Int.
        var viewHeight: Double = if (type == BUY_SELL_TYPE) ((fontHeight + dp2px(5.0f, context)) * gears + ((lineMargin * 2) + lineHeight)) else ((fontHeight + dp2px(5.0f, context)) * gears)
        // EXACTLY plus the computed size replaces the parent's height constraint; only the width
        // spec comes from the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.EXACTLY or viewHeight.toSafeInt())
    }

    /**
     * 设置显示的档位
     */
    fun setGear(gear: Int) {
        gears = gear
        // Height depends on gears and type, so both setters request a new layout rather than only
        // a redraw.
        requestLayout()
    }

    /**
     * 设置深度图展示类型
     * @param type 0-买卖盘,1-买盘,2-卖盘
     */
    fun setType(type: Int) {
        this.type = type
        requestLayout()
    }

    override fun onDraw(canvas: Canvas?) {
        width = measuredWidth.toSafeFloat()
        if (null == depth) {
            return
        }
        // Hit areas are rebuilt on every draw so touches always match the rows last painted.
        rectList.clear()
        offsetY = 0.0
        when (type) {
            BUY_SELL_TYPE -> drawBuySellType(canvas)
            BUY_TYPE -> drawType(canvas, bidColor, depth!!.mBids)
            SELL_TYPE -> drawType(canvas, askColor, depth!!.mAsks)
        }
    }

    /**
     * 画卖盘或者买盘
     */
    private fun drawType(canvas: Canvas?, color: Int, list: ArrayList<BuySellDepthBean.Depth.DepthItem>) {
        pricePaint.color = color
        list.forEachIndexed { index, item ->
            offsetY += fontHeight + dp2px(5.0f, context)
            val top = (offsetY - fontHeight - dp2px(5.0f, context)).toSafeFloat()
            val rectF = RectF(0f, top, measuredWidth.toSafeFloat(), offsetY.toSafeFloat())
            rectList.add(rectF)
            // Uses the same index as the touch callback, but in this mode only an external
            // setSelected call sets it.
            if (index == selectIndex && selected) {
                drawSelectBg(canvas, rectF)
            }
            drawPrice(rectF, canvas, item)
        }
    }

    /**
     * 画卖盘和买盘
     */
    private fun drawBuySellType(canvas: Canvas?) {
        // Blank rows above the asks push the last ask down next to the divider. Example: gears 10
        // with 3 asks draws 2 blank rows first.
        if (depth!!.mAsks.size < gears / 2) {
            drawEmptySpace(gears / 2 - depth!!.mAsks.size, canvas)
        }
        pricePaint.color = askColor
        depth?.mAsks?.forEachIndexed { index, item ->
            offsetY += fontHeight + dp2px(5.0f, context)
            val top = (offsetY - fontHeight - dp2px(5.0f, context)).toSafeFloat()
            val rectF = RectF(0f, top, measuredWidth.toSafeFloat(), offsetY.toSafeFloat())
            rectList.add(rectF)
            if (index == selectIndex && selected) {
                drawSelectBg(canvas, rectF)
            }
            drawPrice(rectF, canvas, item)
        }
        // The divider sits lineMargin below the last ask, and the bids start lineMargin below it.
        // lineHeight is reserved in onMeasure but not added to offsetY here.
        offsetY += lineMargin
        canvas?.drawLine(0f, offsetY.toSafeFloat(), width, offsetY.toSafeFloat(), linePaint)
        offsetY += lineMargin
        pricePaint.color = bidColor
        depth?.mBids?.forEachIndexed { index, item ->
            offsetY += fontHeight + dp2px(5.0f, context)
            val top = (offsetY - fontHeight - dp2px(5.0f, context)).toSafeFloat()
            val rectF = RectF(0f, top, measuredWidth.toSafeFloat(), offsetY.toSafeFloat())
            rectList.add(rectF)
            // Bid rows follow asks in the shared index space, so the bid index is offset by the
            // ask count.
            if (selectIndex == index + depth!!.mAsks.size && selected) {
                drawSelectBg(canvas, rectF)
            }
            drawPrice(rectF, canvas, item)
        }
    }

    /**
     * 画每条的数字
     * @param rect 每条的区域，用于计算画出的位置
     * @param canvas 深度图的画布
     * @param item 档位数据
     */
    private fun drawPrice(rect: RectF, canvas: Canvas?, item: BuySellDepthBean.Depth.DepthItem) {
        // Baseline that vertically centres the text in the row: the row's middle minus half of
        // (fontMetrics.bottom + fontMetrics.top).
        val textH = (rect.bottom + rect.top - pricePaint.fontMetrics.bottom - pricePaint.fontMetrics.top) / 2
        canvas?.drawText(item.mStrPrice, maxPriceWidth - pricePaint.measureText(item.mStrPrice), textH, pricePaint)
        canvas?.drawText(item.mStrAmount, width - pricePaint.measureText(item.mStrAmount), textH, numberPaint)
    }

    /**
     * 绘制点击选中状态的背景
     * @param canvas 深度图画布
     * @param rectF 每条的区域，用于计算画出的位置
     */
    private fun drawSelectBg(canvas: Canvas?, rectF: RectF) {
        canvas?.drawRect(rectF, selectPaint)
        // Clearing here means a redraw triggered by new data within the 100 ms window no longer
        // shows the highlight.
        selected = false
    }

    /**
     * 绘制空白挡位
     * @param count 空白档位的个数
     * @param canvas 深度图画布
     */
    private fun drawEmptySpace(count: Int, canvas: Canvas?) {
        // Callers pass count of at least 1. These rows only paint the background color and are not
        // added to rectList, so they cannot be tapped.
        for (i in 1..count) {
            offsetY += fontHeight + dp2px(5.0f, context)
            val top = (offsetY - fontHeight - dp2px(5.0f, context)).toSafeFloat()
            val rectF = RectF(0f, top, measuredWidth.toSafeFloat(), offsetY.toSafeFloat())
            canvas?.drawRect(rectF, emptyPaint)
        }
    }

    /**
     * 更新深度图初始数据
     */
    fun updateInitData() {
        var depth = BuySellDepthBean.Depth()
        var depthItem: BuySellDepthBean.Depth.DepthItem?

        depth.mAsks = arrayListOf<BuySellDepthBean.Depth.DepthItem>()
        // Five placeholder rows per side, whatever gears is, showing "--.--" with zero price and
        // amount until real data arrives.
        for (i in 0 until 5) {
            depthItem = BuySellDepthBean.Depth.DepthItem()
            depthItem.mPrice = 0.0
            depthItem.mAmount = 0.0
            depthItem.mStrPrice = "--.--"
            depthItem.mStrAmount = "--.--"
            depth.mAsks.add(depthItem)
        }

        depth.mBids = arrayListOf<BuySellDepthBean.Depth.DepthItem>()
        for (i in 0 until 5) {
            depthItem = BuySellDepthBean.Depth.DepthItem()
            depthItem.mPrice = 0.0
            depthItem.mAmount = 0.0
            depthItem.mStrPrice = "--.--"
            depthItem.mStrAmount = "--.--"
            depth.mBids.add(depthItem)
        }

        updateDepth(depth)
    }

    /**
     * 选中某一档位，短暂显示选中状态的背景
     * @param index 索引
     */
    fun setSelected(index: Int) {
        selectIndex = index
        selected = true
        invalidate()
        // Clears the highlight and redraws 100 ms later, so the selection shows only as a short
        // flash.
        postDelayed(Runnable {
            selected = false
            invalidate()
        }, 100)
    }

    /**
     * 由外部调用更新深度数据
     */
    fun updateDepth(depth: BuySellDepthBean.Depth) {
        this@DepthView.depth = depth

        if (null != this.depth) {
            // Asks and bids are merged only to find the longest price string across both sides.
            val allItems = arrayListOf<BuySellDepthBean.Depth.DepthItem>()
            this.depth?.let {
                if (null != it.mAsks) {
                    allItems.addAll(it.mAsks)
                }
                if (null != it.mBids) {
                    allItems.addAll(it.mBids)
                }
            }
            var maxWidthItem: BuySellDepthBean.Depth.DepthItem? = null
            for (i in allItems.indices) {
                maxWidthItem = when {
                    maxWidthItem == null -> {
                        allItems[i]
                    }
                    // Compares character counts, not pixel widths; on a tie the earlier item is
                    // kept. Example: "9876.5" beats "12.34" because it has 6 characters against 5.
                    maxWidthItem.mStrPrice.length < allItems[i].mStrPrice.length -> {
                        allItems[i]
                    }
                    else -> {
                        maxWidthItem
                    }
                }
            }
            // If both sides are empty, maxPriceWidth keeps its previous value.
            if (maxWidthItem!= null) {
                maxPriceWidth = numberPaint.measureText(maxWidthItem.mStrPrice)
            }
        }
        // Only a redraw is needed, because the height does not depend on the data.
        invalidate()
    }

    /**
     * 设置档位选中的回调函数
     */
    fun setOnPriceSelectedListener(listener: OnPriceSelectedListener) {
        // The callback's isSell is true for ask rows, and selectedIndex uses the rectList index
        // space. volume is cumulative in combined mode and a single row's amount otherwise.
        priceListener = listener
    }

    /**
     * 档位选中的回调
     */
    interface OnPriceSelectedListener {
        /**
         * 深度图某一个点被单击
         * @param isSell 是否是卖盘
         * @param selectedIndex 选中的索引位置
         * @param price 价格
         * @param volume 数量
         */
        fun onPriceSelected(isSell: Boolean, selectedIndex: Int, price: Double, volume: Double)
    }
}
