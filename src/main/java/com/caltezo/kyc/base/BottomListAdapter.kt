/*
 * Shows one inflated row per item of a replaceable, nullable list and forwards each tap to the
 * sheet fragment, which the adapter reaches only through a weak reference and so does not hold
 * itself.
 */
package com.caltezo.kyc.base

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.kyc.R
import java.lang.ref.WeakReference

/**
 * The rows of a KYC bottom sheet; a tap is handed to the sheet, which closes and reports the
 * choice. The cancel row (type -1) is drawn in the hint colour.
 */
class BottomListAdapter(private val fragmentRef: WeakReference<KycBottomListBaseDFragment>,
                        private var dataList: ArrayList<BottomListBean>?) :
        RecyclerView.Adapter<BottomListAdapter.BottomListHolder>() {

    fun setDataList(list: ArrayList<BottomListBean>?) {
        // Replacing with null empties the sheet, because getItemCount then gives 0.
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomListHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_list_kyc, parent, false)
        return BottomListHolder(view)
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    override fun onBindViewHolder(holder: BottomListHolder, position: Int) {
        // The list cannot be null here: with a null list the count is 0 and no row is bound.
        val bean = dataList!![position]
        holder.text.text = bean.text
        val color = if (bean.type == -1) R.color.hint_color else R.color.title_color
        holder.text.setTextColor(ContextCompat.getColor(holder.itemView.context, color))
        // The listener reads adapterPosition when tapped, not when bound, so a row that has moved
        // since binding still reports its current place.
        holder.itemView.setOnClickListener {
            // getOrNull passes null for a position outside the list, such as -1 after the row was
            // removed; once the fragment is gone, the tap is dropped.
            fragmentRef.get()?.onItemClick(holder.adapterPosition, dataList?.getOrNull(holder.adapterPosition))
        }
    }

    class BottomListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.bottom_list_item_text)
    }
}
