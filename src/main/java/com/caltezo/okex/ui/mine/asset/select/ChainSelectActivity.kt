/*
 * Lets the user pick one chain of a currency from a list and hands the choice back to the calling
 * fragment. A fragment launches it through start, which packs the chain list and the current
 * choice into the intent; init reads them back, fills the list and shows a tip dialog. Tapping a
 * row puts that row's SubCurrency into the result intent and closes the screen.
 */
package com.caltezo.okex.ui.mine.asset.select

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean.SubCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.BaseMvpActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.SPUtils
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.CommonTextDialog
import me.drakeet.multitype.ItemViewBinder

class ChainSelectActivity : BaseMvpActivity<ChainSelectContract.View,
        ChainSelectContract.Presenter>(), ChainSelectContract.View {

    override fun getPresenter(): ChainSelectContract.Presenter {
        return ChainSelectPresenter()
    }

    override val contentView: Int
        get() = R.layout.activity_usdt_chain_select


    companion object {
        const val CHAIN_SELECT_CODE = 16777200
        const val FILE_NAME = "ChainSelectActivity"
        val RESULT = "_RESULT_"
        val IS_FIRST_TIP = "is_first_tip"

        /**
         * The result goes to the fragment's onActivityResult under CHAIN_SELECT_CODE. The "data"
         * and "select_data" keys must match the ones init reads.
         */
        fun start(fragment: BaseFragment, datas: ArrayList<SubCurrency>, selectedData: String) {
            val intent = Intent(fragment.activity, ChainSelectActivity::class.java)
            intent.putParcelableArrayListExtra("data", datas)
            intent.putExtra("select_data", selectedData)
            fragment.startActivityForResult(
                    intent,
                    CHAIN_SELECT_CODE)
        }
    }

    private var mAdapter = MultiTypeAdapterEx()
    private val mRecyclerView: RecyclerView by bindView(R.id.recycler)
    private val mImage: ImageView by bindView(R.id.iv_details)
    /**
     * Both lateinit fields are set at the start of init, before any row is bound.
     */
    private lateinit var mDatas: ArrayList<SubCurrency>
    private lateinit var mSelectData: String
    override fun init() {
        mAdapter = MultiTypeAdapterEx()
        mDatas = intent.getParcelableArrayListExtra("data")
        mSelectData = intent.getStringExtra("select_data")

        mAdapter.register(SubCurrency::class.java, ChainItemViewBinder())
        mRecyclerView.layoutManager = DecorationFactory.linearLayoutManager(this)
        mRecyclerView.addItemDecoration(DecorationFactory.getColorLineDecoration(this, false, false))
        mAdapter.setItems(mDatas)

        // The tip shows on the first visit only, because the flag in the FILE_NAME preferences is
        // set to false right after the dialog is shown.
        if (SPUtils.getBoolean(IS_FIRST_TIP, true, FILE_NAME)) {
            val dialog = CommonTextDialog()
            dialog.show(fragmentManager, "")
            SPUtils.put(IS_FIRST_TIP, false, FILE_NAME)
        }
        // The details icon reopens the same tip at any time, whatever the flag says.
        mImage.setOnClickListener {
            val dialog = CommonTextDialog()
            dialog.show(fragmentManager, "")
        }

        // The adapter is attached after its binder and items are set, so the first layout already
        // has every row.
        mRecyclerView.adapter = mAdapter
    }


    /**
     * This is an inner class so that rows can read and write mSelectData and reach the activity's
     * intent and finish.
     */
    inner class ChainItemViewBinder : ItemViewBinder<SubCurrency, ChainItemViewBinder.ViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            val view = inflater.inflate(R.layout.item_1_text, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, item: SubCurrency) {
            holder.tv_content.text = item.subCurrency

            // Only rows whose subCurrency equals mSelectData show the check mark.
            if (mSelectData == item.subCurrency) {
                holder.iv_selected.visibility = View.VISIBLE
            } else {
                holder.iv_selected.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                mSelectData = item.subCurrency
                adapter.notifyDataSetChanged()

                // The tapped item is stored under RESULT in this activity's own launch intent,
                // which is then returned. Leaving without a tap never calls setResult.
                intent.putExtra(RESULT, item)
                setResult(Activity.RESULT_OK, intent)
                finish()

            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_content: TextView = itemView.findViewById(R.id.tv_item)
            val iv_selected: ImageView = itemView.findViewById(R.id.iv_select)
        }
    }
}
