package com.caltezo.okex.ui.permission

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.caltezo.okex.R

/**
 * The permission groups offered on first launch, one row each: 0 phone state, 1 location,
 * 2 storage. A tap on a row or on its check box goes to the item listener, which keeps
 * selectedPositions.
 */
class PermissionAdapter(private val context: Context) : RecyclerView.Adapter<PermissionAdapter.PermissionHolder>() {

    interface PermissionAdapterItemListener {
        fun onItemClick(v: View, position: Int)
    }

    val selectedPositions: MutableList<Int> = ArrayList()

    private var itemListener: PermissionAdapterItemListener? = null

    private val titles = intArrayOf(R.string.permission_phone_title, R.string.permission_location_title, R.string.permission_storage_title)
    private val descriptions = intArrayOf(R.string.permission_phone_desc, R.string.permission_location_desc, R.string.permission_storage_desc)

    fun setItemListener(listener: PermissionAdapterItemListener) {
        itemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionHolder =
            PermissionHolder(LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false))

    override fun getItemCount(): Int = titles.size

    override fun onBindViewHolder(holder: PermissionHolder, position: Int) {
        holder.title().setText(titles[position])
        holder.description().setText(descriptions[position])
        holder.checkBox().isChecked = selectedPositions.contains(position)
        holder.itemView.setOnClickListener { itemListener?.onItemClick(it, holder.adapterPosition) }
        holder.checkBox().setOnClickListener { itemListener?.onItemClick(it, holder.adapterPosition) }
    }

    /**
     * Works on a row, or on any view inside one (its check box is looked up from the row).
     */
    inner class PermissionHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun checkBox(): CheckBox = itemView as? CheckBox ?: itemView.findViewById(R.id.permission_select)

        fun title(): TextView = itemView.findViewById(R.id.permission_title)

        fun description(): TextView = itemView.findViewById(R.id.permission_desc)
    }
}
