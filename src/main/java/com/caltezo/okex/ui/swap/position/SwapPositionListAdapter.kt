package com.caltezo.okex.ui.swap.position

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.okex.R
import java.lang.ref.WeakReference

/**
 * One row per swap position. The fragment is held weakly, as the rows hold it.
 */
class SwapPositionListAdapter(private val fragmentWeakRef: WeakReference<SwapPositionFragment>,
                              positions: List<SwapPositionBean>?) : RecyclerView.Adapter<SwapPositionListHolder>() {

    private val mData = ArrayList<SwapPositionBean>()

    init {
        positions?.let { mData.addAll(it) }
        // The side labels share two backgrounds: green for long, red for short.
        fragmentWeakRef.get()?.activity?.let { context ->
            if (mGreenBackground == null) mGreenBackground = ContextCompat.getDrawable(context, R.drawable.futures_trade_open_long)
            if (mRedBackground == null) mRedBackground = ContextCompat.getDrawable(context, R.drawable.futures_trade_open_short)
        }
    }

    /**
     * Replaces the rows; null empties the list.
     */
    fun setData(positions: List<SwapPositionBean>?) {
        mData.clear()
        positions?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwapPositionListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_swap_position, parent, false)
        return SwapPositionListHolder(itemView, fragmentWeakRef)
    }

    override fun onBindViewHolder(holder: SwapPositionListHolder, position: Int) {
        holder.onBind(mData[position])
    }
}
