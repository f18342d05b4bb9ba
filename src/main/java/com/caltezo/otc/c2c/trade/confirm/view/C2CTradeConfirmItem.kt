/*
 * Compound row for the trade confirmation screen. It inflates its layout into itself, then reads
 * topText and keyText from XML attributes. The value is filled in from code. The top line stays
 * hidden while topText is missing or empty.
 */
package com.caltezo.otc.c2c.trade.confirm.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.otc.R

class C2CTradeConfirmItem(context: Context, val attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * This block must stay above the find calls below, because Kotlin runs init blocks and
     * property initializers in declaration order. If it moved, the children would not exist yet
     * when find runs.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_legal_trade_confirm, this)
    }

    private val tvTop: TextView = find(R.id.tv_top)
    private val    tvKey   :TextView  = find(R.id.item_key)
    private val    tvValue   :TextView  = find(R.id.item_value)
    private val    llContainer   :LinearLayout  = find(R.id.ll_container)

    init {
        val typedArray = context.obtainStyledAttributes(attrs,R.styleable.C2CTradeConfirmItem)
        val topText    = typedArray.getString(R.styleable.C2CTradeConfirmItem_topText)
        // A missing attribute gives null, which isEmpty treats like an empty string, so the top
        // line is hidden.
        tvTop.visibility= if (TextUtils.isEmpty(topText)) View.GONE  else  View.VISIBLE
        tvTop.text= topText
        tvKey.text=typedArray.getString(R.styleable.C2CTradeConfirmItem_keyText)
        typedArray.recycle()
    }
    /**
     * Null or empty values are ignored, so the previous value text stays on screen.
     */
    fun setValueText(value:String?){
        if(!TextUtils.isEmpty(value))
        this.tvValue.text=value
    }
    /**
     * An empty value neither clears nor hides the top line.
     */
    fun setTopText(text:String){
        // A non-empty value also shows the top line, even if it was hidden at inflation.
        if(!TextUtils.isEmpty(text)) {
            this.tvTop.text=text
            this.tvTop.visibility=View.VISIBLE
        }
    }
    /**
     * Unlike the other setters, this assigns unconditionally, so an empty string clears the key.
     */
    fun setKeyText(text:String){
            this.tvKey.text=text
    }
}
