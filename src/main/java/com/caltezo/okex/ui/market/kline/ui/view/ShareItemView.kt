package com.caltezo.okex.ui.market.kline.ui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.okex.R

/**
 * One share target of the share dialog: its icon over its name.
 */
class ShareItemView(context: Context) : LinearLayout(context) {

    private val icon: ImageView
    private val label: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        View.inflate(context, R.layout.share_item_view, this)
        icon = findViewById(R.id.iv_share_item)
        label = findViewById(R.id.tv_share_item)
    }

    /**
     * The space on each side of the item; call it once the item is in its row.
     */
    fun setMargin(space: Int) {
        val params = layoutParams as LinearLayout.LayoutParams
        params.leftMargin = space
        params.rightMargin = space
        layoutParams = params
    }

    /**
     * "wechat", "wechat_room", "weibo", "telegram", "save" or "link".
     */
    fun setType(type: String) {
        val (iconRes, textRes) = when (type) {
            "wechat" -> R.drawable.share_wechat to R.string.share_wechat
            "wechat_room" -> R.drawable.share_moments to R.string.share_moments
            "weibo" -> R.drawable.share_weibo to R.string.share_weibo
            "telegram" -> R.drawable.share_telegram to R.string.share_telegram
            "save" -> R.drawable.share_save to R.string.share_save
            else -> R.drawable.share_link to R.string.share_link
        }
        icon.setImageResource(iconRes)
        label.setText(textRes)
    }
}
