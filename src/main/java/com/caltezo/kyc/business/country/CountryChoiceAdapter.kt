/*
 * Displays a list of countries in a RecyclerView, one name per row, and sends row taps back to the
 * choice activity. setData replaces the list and redraws it. Each bound row keeps its CountryBean
 * as a view tag. Its click listener is the activity, so the activity reads the tag to learn which
 * country was picked. The activity is held only weakly, and rows are neither created nor filled
 * once it is gone.
 */
package com.caltezo.kyc.business.country

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.CountryBean
import java.lang.ref.WeakReference

class CountryChoiceAdapter(mActivity: KycChoiceCountryActivity) : RecyclerView.Adapter<CountryChoiceAdapter.CountryViewHolder>() {
    private var countries: List<CountryBean>? = null
    /**
     * A weak reference, so the adapter does not keep a destroyed activity alive.
     */
    private val activityRef = WeakReference<KycChoiceCountryActivity>(mActivity)
    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): CountryViewHolder? {
        val activity = activityRef.get()
        if (activity != null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_choice_country_kyc, group, false)
            return CountryViewHolder(view)
        }
        // Reached only when the activity has been collected; no view holder is returned.
        return null
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound before setData gives a list.
        return countries?.size ?: 0
    }

    override fun onBindViewHolder(holder: CountryViewHolder?, position: Int) {
        // Bind is only asked for positions below getItemCount, so countries is non-null here.
        holder?.bind(countries!![position], activityRef.get())
    }

    fun setData(list: List<CountryBean>?) {
        countries = list
        notifyDataSetChanged()
    }

    class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countryNameView: TextView = itemView.findViewById(R.id.country_name_kyc)
        fun bind(countryBean: CountryBean, activity: KycChoiceCountryActivity?) {
            if (activity != null) {
                countryNameView.text = countryBean.displayName
                // Disabled countries still show but cannot be clicked, and they are drawn in the
                // plainer text colour.
                countryNameView.isEnabled = countryBean.enable
                if (countryBean.enable) {
                    countryNameView.setTextColor(ContextCompat.getColor(activity, R.color.title_color))
                } else {
                    countryNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_color))
                }
                // The listener reads the bean back from this tag to know which country the row
                // stands for.
                countryNameView.setTag(R.id.tag_kyc_country_bean, countryBean)
                countryNameView.setOnClickListener(activity)
            }
        }
    }

}
