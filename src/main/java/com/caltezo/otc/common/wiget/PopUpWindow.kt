/*
 * The view is a vertical list that rebuilds all its rows on each setData or setCurrentSelected,
 * inflating one bound row per region. Each row's selected state and click come from the state held
 * at that rebuild.
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.caltezo.otc.R
import com.caltezo.otc.binding.UserTypeFilterBinding

/**
 * The content of the trade-region pop-up: one row per region (its name and amount hint), the
 * current one selected; a tap hands the region to itemSelectListener.
 */
class PopUpWindow private constructor(context: Context) : LinearLayout(context) {

    companion object {
        fun createWindow(context: Context): PopUpWindow = PopUpWindow(context)
    }

    var itemSelectListener: ((C2CTradeTypeSelectView.Data) -> Unit)? = null

    /**
     * Empty until setData, so a rebuild before then shows no rows.
     */
    private var mData: List<C2CTradeTypeSelectView.Data> = emptyList()
    private var mSelected: C2CTradeTypeSelectView.Data? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.white_background_color)
    }

    fun setData(data: List<C2CTradeTypeSelectView.Data>) {
        mData = data
        showRows()
    }

    fun setCurrentSelected(selected: C2CTradeTypeSelectView.Data) {
        mSelected = selected
        showRows()
    }

    private fun showRows() {
        removeAllViews()
        for (data in mData) {
            // attachToRoot true adds the row to this layout as it inflates.
            val binding = DataBindingUtil.inflate<UserTypeFilterBinding>(LayoutInflater.from(context), R.layout.user_type_filter, this, true)
            binding.setUserType(data.type)
            binding.executePendingBindings()
            // Data is a plain class, so this compares references. The selection must be the same
            // instance as in the list.
            binding.root.isSelected = data == mSelected
            // The listener is read at tap time, so it may be set after the rows are built.
            binding.root.setOnClickListener { itemSelectListener?.invoke(data) }
        }
    }
}
