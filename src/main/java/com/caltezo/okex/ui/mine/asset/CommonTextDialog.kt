/*
 * Shows a fixed, non-cancelable dialog with five text entries from resources in a vertical list
 * with dividers. initView fills mData, registers one String binder and then attaches the adapter.
 * The binder styles each row by position: row 0 is a centered 16sp heading, rows 1 to 3 are
 * left-aligned 14sp primary text, and row 4 is left-aligned orange 14sp text.
 */
package com.caltezo.okex.ui.mine.asset

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ItemTextBinding
import com.caltezo.okex.ui.mine.asset.withdraw.BaseWithDrawDialog
import com.caltezo.otc.BR

class CommonTextDialog : BaseWithDrawDialog() {

    private val mRecyclerView by ViewFinder.bindView<RecyclerView>(this, R.id.recycler_content)
    private val mAdapter = MultiTypeAdapterEx()
    private val mData = ArrayList<Any>()
    override val mLayoutId: Int
        get() = R.layout.dialog_common_text

    override val mCancleKey: Boolean
        get() = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mRecyclerView.layoutManager = DecorationFactory.linearLayoutManager(activity, LinearLayoutManager.VERTICAL)
        // The third argument is 15dp converted to pixels for the current screen density.
        val decoration = DecorationFactory.dividerDecoration(1, 0, dp2px(15f, activity), false)
        mRecyclerView.addItemDecoration(decoration)

        // The heading string is formatted with the app name. This entry is row 0, which the binder
        // styles as the heading.
        mData.add(activity.resources.getString(R.string.string_asset_chain_dialog_title, activity.resources.getString(R.string.app_name)))
        mData.add(activity.resources.getString(R.string.string_asset_chain_dialog_content_1))
        mData.add(activity.resources.getString(R.string.string_asset_chain_dialog_content_2))
        mData.add(activity.resources.getString(R.string.string_asset_chain_dialog_content_3))
        mData.add(activity.resources.getString(R.string.string_asset_chain_dialog_content_4))
        // Every entry in mData is a String, so this single binder renders all five rows.
        mAdapter.register(String::class.java, object : SimpleDataBindingItemBinder<String, ItemTextBinding>(R.layout.item_1_text_data_binding, BR.text) {
            override fun bindItem(holder: BindingViewHolder<ItemTextBinding>, item: String) {
                //判断样式
                if (getPosition(holder) == 0) {
                    holder.viewDataBinding.textView.setTextAppearance(
                            activity,
                            R.style.TextAppearance_Primary_16SP)
                }

                if (getPosition(holder) in 1..3) {
                    holder.viewDataBinding.textView.setTextAppearance(activity,
                            R.style.TextAppearance_Primary_14SP)
                }

                if (getPosition(holder) == 4) {
                    holder.viewDataBinding.textView.setTextAppearance(activity,
                            R.style.TextAppearance_Orange_14SP)
                }
                //处理数据
                super.bindItem(holder, item)

                //判断对齐方式
                if (getPosition(holder) == 0) {
                    // Gravity is set after the base bind. The else branch resets a recycled
                    // heading holder to left alignment.
                    holder.viewDataBinding.textView.gravity = Gravity.CENTER
                } else {
                    holder.viewDataBinding.textView.gravity = Gravity.LEFT
                }

            }
        })
        // Items are set before the adapter is attached, so the first layout already has all five
        // rows.
        mAdapter.setItems(mData)
        mRecyclerView.adapter = mAdapter
    }
}
