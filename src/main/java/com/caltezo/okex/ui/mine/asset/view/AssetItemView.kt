package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.caltezo.okex.R

/**
 * A form block of the fiat withdrawal page (the bank card, the channel): a vertical group of its
 * rows on the form's row background.
 */
class AssetItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.underline_padding_start_16dp_white_bg)
    }
}
