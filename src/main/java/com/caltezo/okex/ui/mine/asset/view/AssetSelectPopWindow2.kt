package com.caltezo.okex.ui.mine.asset.view

import android.content.Context

/**
 * The drop-down list of the fiat withdrawal page (bank cards, withdrawal channels): the same list
 * as the other form rows, reporting the tapped entry to an OnItemClickListener.
 */
class AssetSelectPopWindow2(context: Context) : DropDownListPopupWindow(context) {

    init {
        initView()
    }

    fun setmOnItemClickListener(listener: OnItemClickListener) {
        setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun getSelected(index: Int) {
                listener.onItemClick(index)
            }
        })
    }

    /**
     * setData already refreshes the list; this shows the entries once more after they changed.
     */
    fun notifyDataSetChanged() {
        update()
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }
}
