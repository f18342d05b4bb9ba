/*
 * Bottom-sheet dialog that shows a list of BottomListBean rows in a vertical RecyclerView with
 * thin divider lines, and reports a tapped row to an optional listener. The list can be assigned
 * before or after the view exists, because onViewCreated passes the current dataList to the newly
 * built adapter. onItemClick closes the sheet and then forwards valid taps. show(FragmentManager)
 * opens the sheet after removing any earlier one under the same tag.
 */
package com.caltezo.kyc.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.base.OKBottomSheetSupportDialogFragment
import com.caltezo.core.ktx.dp2px
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration
import java.lang.ref.WeakReference

class KycBottomListBaseDFragment : OKBottomSheetSupportDialogFragment() {

    companion object {
        fun newInstance() = KycBottomListBaseDFragment()
    }

    interface OnBottomListItemClickListener {
        fun onBottomListItemClick(position: Int, bean: BottomListBean)
    }

    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: BottomListAdapter? = null
    var onBottomListItemClickListener: OnBottomListItemClickListener? = null

    /**
     * Before onViewCreated, mAdapter is still null, so an assigned list is only stored here and is
     * picked up when the adapter is built.
     */
    var dataList: ArrayList<BottomListBean>? = null
        set(value) {
            field = value
            mAdapter?.setDataList(value)
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dfragment_bottom_list_kyc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.bottom_list_rv)
        mRecyclerView.setHasFixedSize(true)
        val context = activity as Context
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val colorDividerItemDecoration = ColorDividerItemDecoration(ContextCompat.getColor(context, R.color.list_divider_color),
                dp2px(0.5f, context), ContextCompat.getColor(context, R.color.list_divider_color), dp2px(0.5f, context), 0, 0)
        mRecyclerView.addItemDecoration(colorDividerItemDecoration)

        // The adapter holds the fragment only through a weak reference.
        mAdapter = BottomListAdapter(WeakReference(this), dataList)
        mRecyclerView.adapter = mAdapter
    }

    fun onItemClick(position: Int, bean: BottomListBean?) {
        // The sheet closes on every tap, even when the tap is then ignored for a negative
        // position, a null bean or a missing listener.
        dismissAllowingStateLoss()
        if (onBottomListItemClickListener != null && position >= 0 && bean != null) {
            onBottomListItemClickListener!!.onBottomListItemClick(position, bean)
        }
    }

    fun show(manager: FragmentManager?) {
        // With a null manager nothing happens and no dialog is shown.
        if (manager != null) {
            val ft = manager.beginTransaction()
            // Any earlier dialog under this tag is removed in the same transaction, so at most one
            // stays attached with it.
            val prev = manager.findFragmentByTag(KycBottomListBaseDFragment::class.java.simpleName)
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            // An exception from show is printed and swallowed, and the sheet then does not appear.
            try {
                this.show(ft, KycBottomListBaseDFragment::class.java.simpleName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
