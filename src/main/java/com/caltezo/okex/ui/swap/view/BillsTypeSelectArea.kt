/*
 * Shows the chosen bill type's name as a label and, on tap, lists the types given to setTypeList
 * in a popup; a pick stores its id, relabels the area and passes the id to the listener. The
 * selection starts at id -1 under the "all" label, so a list holding an entry with id -1 puts that
 * entry's name on the label.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.ktx.find
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup

/**
 * Header filter of the swap bills showing the bill type listed; a tap offers the swap bill types
 * (id -1 for all types).
 */
class BillsTypeSelectArea @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    interface OnTypeClickListener {
        fun onTypeClick(typeId: Int)
    }

    private val mSelectText: TextView
    private val mTypes = ArrayList<SwapBillTypeBean>()
    private var mSelectedId = -1
    private var mListener: OnTypeClickListener? = null
    private var mPopup: ItemSelectPopup? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_swap_select_area, this, true)
        mSelectText = find(R.id.select_text)
        mSelectText.setText(R.string.account_statement_type_all)
        setOnClickListener { showTypes() }
    }

    fun setOnTypeClickListener(listener: OnTypeClickListener?) {
        mListener = listener
    }

    /**
     * The types offered; the label follows the selected type's name.
     */
    fun setTypeList(types: ArrayList<SwapBillTypeBean>?) {
        mTypes.clear()
        types?.let { mTypes.addAll(it) }
        // The label changes only when the selected id is in the new list and its name is non-null;
        // otherwise the old text stays.
        mTypes.firstOrNull { it.id == mSelectedId }?.name?.let { mSelectText.text = it }
    }

    private fun showTypes() {
        if (mTypes.isEmpty()) return
        // A snapshot, so a row index from the popup still maps to the list the rows were built
        // from, even if setTypeList replaces mTypes while the popup is open.
        val types = ArrayList(mTypes)
        val items = types.map { OrderHistoryComponentBean(it.name ?: "", it.id.toString(), it.id == mSelectedId) }
        // A popup still open from an earlier tap is dismissed before a new one takes its place.
        mPopup?.dismiss()
        mPopup = ItemSelectPopup(context).apply {
            show(this@BillsTypeSelectArea, ArrayList(items)) { index ->
                val type = types[index]
                mSelectedId = type.id
                mSelectText.text = type.name ?: ""
                mListener?.onTypeClick(type.id)
            }
        }
    }
}
