/*
 * Renders ProvinceBean rows for KycChoiceProvinceActivity, holding the activity only through a
 * weak reference. setData swaps in a new list, where null means zero items, and redraws every row.
 * Each bind writes the name, the enabled state, the bean as a view tag and the activity as click
 * listener, so the activity can read the tapped bean back from the clicked view.
 */
package com.caltezo.kyc.business.province

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ProvinceBean
import java.lang.ref.WeakReference

class KycChoiceProvinceRvAdapter(mActivity: KycChoiceProvinceActivity) :
        RecyclerView.Adapter<KycChoiceProvinceRvAdapter.ProvinceHolder>() {

    private val mActivityWeakRef: WeakReference<KycChoiceProvinceActivity> = WeakReference(mActivity)


    private var provinceList: List<ProvinceBean>? = null


    class ProvinceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var province: TextView = itemView.findViewById(R.id.province_name_kyc)

        fun onBind(provinceBean: ProvinceBean, mActivityWeakRef: WeakReference<KycChoiceProvinceActivity>) {
            province.text = provinceBean.displayName
            // A disabled view does not fire click events, so a bean with enable false cannot be
            // picked.
            province.isEnabled = provinceBean.enable
            province.setTag(R.id.tag_kyc_province_bean, provinceBean)
            // If the activity has already been collected, get() returns null and the row gets no
            // listener.
            province.setOnClickListener(mActivityWeakRef.get())
        }

    }

    override fun onCreateViewHolder(
            parent: ViewGroup?, viewType: Int): ProvinceHolder {

        val activity = mActivityWeakRef.get()!!

        val contentView = LayoutInflater.from(activity.applicationContext)
                .inflate(R.layout.item_choice_province_kyc, parent, false)
        return ProvinceHolder(contentView)
    }

    override fun onBindViewHolder(holder: ProvinceHolder?, position: Int) {
        // Binding only happens for positions below getItemCount, which is non-zero only when
        // provinceList is non-null.
        holder?.onBind(provinceList!![position],mActivityWeakRef)
    }

    override fun getItemCount(): Int {
        return provinceList?.size ?: 0
    }

    fun setData(list: List<ProvinceBean>?) {
        provinceList = list
        notifyDataSetChanged()
    }
}
