/*
 * Binds BlackReason items to check boxes in a multitype RecyclerView list and caps how many
 * reasons may be checked at once. A touch listener on each box keeps selectedCount, the box and
 * item.isChecked in step, and reports changes to the OTHERS reason through otherClick.
 * selectedCount is shared by all rows and starts at 0; it is not recounted from items that arrive
 * already checked.
 */
package com.caltezo.otc.merchant.ui.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.core.ktx.toast
import com.caltezo.otc.R
import com.caltezo.otc.merchant.bean.BlackReason
import com.caltezo.otc.merchant.bean.BlackReasonType

import me.drakeet.multitype.ItemViewBinder

class BlackReasonViewBinder(val maxSelected: Int, val otherClick: (checked: Boolean) -> Unit) : ItemViewBinder<BlackReason, BlackReasonViewBinder.ViewHolder>() {
    /**
     * Number of rows checked through this binder, compared with maxSelected on each tap.
     */
    var selectedCount: Int = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_black_reason, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BlackReason) {
        holder.cbReason.text = item.name
        // Restores the stored state, since a recycled view may still show a previous item's box.
        holder.cbReason.isChecked = item.isChecked
        // Checked state is toggled manually so the selection limit can be enforced
        holder.cbReason.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                if (!holder.cbReason.isChecked) {
                    // With maxSelected 3 and three checked, a fourth tap only shows a toast and
                    // leaves the box unchecked.
                    if (selectedCount == maxSelected) {
                        val msg = OKCtx.get().getString(R.string.c2c_black_select_reason_most)
                        msg.toast()
                    } else {
                        selectedCount++
                        holder.cbReason.isChecked = true
                        if (item.type == BlackReasonType.OTHERS)
                            otherClick(true)
                        item.isChecked = true
                    }
                } else {
                    // Unchecking always frees one slot for another reason.
                    selectedCount--
                    holder.cbReason.isChecked = false
                    if (item.type == BlackReasonType.OTHERS)
                        otherClick(false)
                    item.isChecked = false
                }
            }
            // Returning true consumes every touch event, so the CheckBox's own click toggling
            // never runs.
            true
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbReason: CheckBox = itemView.findViewById(R.id.cb_reason)
    }
}
