/*
 * A RecyclerView adapter over image URLs: setData replaces the list and redraws every row,
 * onBindViewHolder loads each URL into the row's image, and a tap sends the whole list, each URL
 * wrapped as an ImageSourceInfo, to PhotoViewerActivity with the row's position.
 */
package com.caltezo.otc.b2c.customer.order.proof

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadUrl
import com.caltezo.otc.R
import com.caltezo.otc.chat.bean.ImageSourceInfo
import com.caltezo.otc.gallery.PhotoViewerActivity

/**
 * The uploaded payment proofs of an order, one picture each; a tap opens them full screen at the
 * tapped one.
 */
class OtcOrderProofAdapter(val context: Activity) : RecyclerView.Adapter<OtcOrderProofAdapter.VH>() {

    private val dataSet = arrayListOf<String>()

    fun setData(urls: List<String>?) {
        dataSet.clear()
        // A null list leaves the adapter empty instead of failing.
        urls?.let { dataSet.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(View.inflate(parent.context, R.layout.item_otc_order_proof, null))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.iv_img.loadUrl(dataSet[position])
        holder.iv_img.setOnClickListener {
            // adapterPosition is read when the row is tapped, not captured at bind time, so it
            // tracks the row's current place in dataSet.
            PhotoViewerActivity.start(context, ArrayList(dataSet.map { ImageSourceInfo(null, it) }), holder.adapterPosition)
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_img: ImageView by bindView(R.id.iv_img)
    }
}
