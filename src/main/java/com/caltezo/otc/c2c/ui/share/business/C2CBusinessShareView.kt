/*
 * Renders a merchant share card. setData binds the response and a time-formatting helper into the
 * inflated data-binding layout, then fills a three-column grid with the merchant's trading pairs.
 * The layout reads the average payment and completion times through that bound helper. The header
 * image loads separately through loadHead, which can report success to a callback. The grid shows
 * nothing until setData runs, because setData installs its layout manager, decoration and adapter.
 */
package com.caltezo.otc.c2c.ui.share.business

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.loadHead
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.util.DensityUtil
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.C2CBusinessShareBean
import com.caltezo.otc.binding.C2CShareBusinessBinding
import me.drakeet.multitype.ItemViewBinder

/**
 * @Description:    商家分享
 */
class C2CBusinessShareView(
        context: Context?,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {


    /**
     * Inflated with attach-to-parent true, so the layout becomes this FrameLayout's child as soon
     * as the view is constructed.
     */
    val binding: C2CShareBusinessBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.c2c_business_share_view, this, true)

    var adapter = MultiTypeAdapterEx()

    fun setData(resp: C2CBusinessShareBean.Resp) {
        binding.setShareResp(resp)
        binding.setShareHandler(C2CBusinessShareUtil(context, resp))
        configRecycle(resp)
        // Applies the new variables now rather than on the next frame, so the views hold the
        // response's values when setData returns.
        binding.executePendingBindings()
    }

    fun loadHead(url: String) {
        binding.ivHeader.loadHead(url)
    }

    /**
     * The callback receives the success flag that the image loader reports.
     */
    fun loadHead(url: String, callback: (Boolean) -> Unit) {
        binding.ivHeader.loadHead(url) { isSuccess -> callback(isSuccess) }
    }

    inner class C2CBusinessShareUtil(
            val context: Context,
            val resp: C2CBusinessShareBean.Resp
    ) {

        fun averagePayTime() = formatTime(resp.avgPaymentTime.toSafeInt())

        fun averageCompleteTime() = formatTime(resp.avgCompleteTime.toSafeInt())

        /**
         * Renders seconds as minutes'seconds" without zero padding, so 125 becomes 2'5"; zero or
         * negative input gives 0'0".
         */
        fun formatTime(seconds: Int): String {
            if (seconds <= 0) {
                return "0'0\""
            }
            return "${seconds / 60}'${seconds % 60}\""
        }
    }

    private fun configRecycle(resp: C2CBusinessShareBean.Resp?) {
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        spanSizeLookup.isSpanIndexCacheEnabled = true
        // Three columns; since every span size is 1, each pair takes one cell and each row holds
        // three.
        val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        manager.spanSizeLookup = spanSizeLookup
        val decoration = DecorationFactory.createGridDecoration(3, DensityUtil.dp2px(context, 4f))
        binding?.rvRecycle?.addItemDecoration(decoration)
        binding?.rvRecycle?.layoutManager = manager
        registeAdapter()
        binding?.rvRecycle?.adapter = adapter

        val list = mutableListOf<String>()
        // A null response or list leaves the grid empty; each pair becomes upper-cased base/quote,
        // so btc and usdt give BTC/USDT.
        resp?.currencyPairList?.forEach {
            list.add("${it.baseCurrency.toUpperCase()}/${it.quoteCurrency.toUpperCase()}")
        }
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }


    private fun registeAdapter() {
        // String is the only registered item type, matching the list that configRecycle builds.
        adapter.register(String::class.java, object : ItemViewBinder<String, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.c2c_share_coin_item_view, parent, false)) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
                holder.itemView?.find<TextView>(R.id.coin_title)?.text = item;
            }
        })
    }

}
