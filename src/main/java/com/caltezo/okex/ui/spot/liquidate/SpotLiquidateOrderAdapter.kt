/*
 * Backs the liquidation order list: it holds the order beans, creates holders through the weakly
 * held activity, and binds each position through the holder. A fresh page replaces the contents
 * via setDataList, and later pages are appended via addDataList. Both redraw the whole list.
 */
package com.caltezo.okex.ui.spot.liquidate

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltezo.biz.bean.SpotLiquidateOrderResp.SpotLiquidateOrderBean
import com.caltezo.okex.R
import java.lang.ref.WeakReference

/**
 * 现货-强平单显示界面 Adapter
 */
class SpotLiquidateOrderAdapter(private var activityWeadRef: WeakReference<LiquidateOrderActivity>, private var liquidateOrderList: ArrayList<SpotLiquidateOrderBean>? = null) : RecyclerView.Adapter<SpotLiauidateOrderHolder>(){

    override fun onBindViewHolder(holder: SpotLiauidateOrderHolder?, position: Int) {
        // getItemCount reports 0 while the list is null, so positions are only bound once it
        // exists.
        holder?.onBind(liquidateOrderList!![position])
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(    parent: ViewGroup?,
                                        viewType: Int): SpotLiauidateOrderHolder? {
        // The activity is held weakly; once it is gone no holder is created.
        activityWeadRef.get()?.run {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_spot_liquidate_order, parent, false)
            // The holder gets the application context, which it uses only for label strings.
            return SpotLiauidateOrderHolder(itemView, this.applicationContext)
        }?: return null
    }

    override fun getItemCount(): Int {
       return if (liquidateOrderList == null) 0 else liquidateOrderList!!.size
    }

    /**
     * 设置数据
     */
    fun setDataList(list : List<SpotLiquidateOrderBean>?){
        // Null or empty input clears the list; a list that was never created stays null and the
        // count stays 0.
        if (list.isNullOrEmpty()) {
            liquidateOrderList?.clear()
        } else {
            if (liquidateOrderList == null) {
                liquidateOrderList = arrayListOf()
            }
            liquidateOrderList?.clear()
            liquidateOrderList?.addAll(list!!)
        }
        notifyDataSetChanged()
    }


    /**
     * 增加数据
     */
    fun addDataList(list: List<SpotLiquidateOrderBean>?) {
        if (list != null) {
            // While the list is still null the safe call skips addAll, and only the redraw
            // happens.
            liquidateOrderList?.addAll(list)
            notifyDataSetChanged()
        }
    }

}
