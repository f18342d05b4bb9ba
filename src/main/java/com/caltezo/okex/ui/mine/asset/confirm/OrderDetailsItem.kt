/*
 * Builds a labelled row for order-detail screens from a layout and reads its styled XML
 * attributes: optional top text, key text and key color. The setValueText overloads fill the value
 * column. With needHide, which defaults to true, they hide the whole row when the value is empty,
 * so callers can pass possibly empty fields without checking first.
 */
package com.caltezo.okex.ui.mine.asset.confirm

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

class OrderDetailsItem(context: Context, val attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val tvTop: TextView
    private val tvKey: TextView
    private val tvValue: TextView

    init {

        LayoutInflater.from(context).inflate(R.layout.item_recharge_orders_confirm, this)
        tvTop = find(R.id.tv_top)
        tvKey = find(R.id.item_key)
        tvValue = find(R.id.item_value)
        // The TypedArray must be recycled after use, which is why every read happens before
        // recycle().
        val array = context.obtainStyledAttributes(attrs, R.styleable.OrderDetailsItem)
        val topText = array.getString(R.styleable.OrderDetailsItem_orderItemTopText)
        // The top label takes up no space unless the attribute supplies text.
        tvTop.visibility = if (TextUtils.isEmpty(topText)) View.GONE else View.VISIBLE
        tvTop.text = topText
        tvKey.text = array.getString(R.styleable.OrderDetailsItem_orderItemKeyText)
        // The key color falls back to R.color.title_color when the attribute is not set.
        tvKey.setTextColor(array.getColor(R.styleable.OrderDetailsItem_orderItemKeyColor, context.resources.getColor(R.color.title_color)))
        array.recycle()
    }

    fun setKeyText(str: String) {
        tvKey.text = str
    }

    fun setValueText(s: String?) {
        setValueText(s, true)
    }

    /**
     * Visibility is set on the whole item, not only tvValue. For example, null with needHide true
     * gives GONE, while null with false stays VISIBLE with an empty value.
     */
    fun setValueText(s: String?, needHide: Boolean) {
        tvValue.text = s
        if (!TextUtils.isEmpty(s))
            visibility = View.VISIBLE
        else
            visibility = if (needHide) View.GONE else View.VISIBLE
    }

    fun setValueText(str: SpannableString) {
        setValueText(str, true)
    }

    fun setValueText(string: SpannableString?, needHide: Boolean) {
        tvValue.text = string
        if (!TextUtils.isEmpty(string))
            visibility = View.VISIBLE
        else
            visibility = if (needHide) View.GONE else View.VISIBLE
    }

    fun setTopText(str: String) {
        tvTop.text = str
    }

    /**
     * Empty text leaves the previous value in place, but the color is still applied and visibility
     * is not changed.
     */
    fun setValueText(str: String, color: Int) {
        if (!TextUtils.isEmpty(str)) {
            tvValue.text = str
        }
        tvValue
                .setTextColor(color)
    }
}
