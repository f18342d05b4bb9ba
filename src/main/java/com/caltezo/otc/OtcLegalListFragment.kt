/*
 * Lists the quote currencies of the OTC coins so that one can be picked as the active quote
 * currency. The list type comes from the fragment arguments and is passed to the adapter. Choosing
 * a row stores that currency in C2CConfig and closes the host activity. Rows are filled later,
 * from C2CCoinsManager's coin callback.
 */
package com.caltezo.otc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.otc.b2c.adapter.OtcLegalListAdapter
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.common.bean.MenuItem

class OtcLegalListFragment : BaseFragment() {
    val rcvList: RecyclerView by ViewFinder.bindView(this, R.id.rcv_list)

    companion object {
        val LEGAL_TYPE = "legal_type"
        fun newInstance(type: Int): BaseFragment {
            val bundle = Bundle()
            bundle.putInt(LEGAL_TYPE, type)
            val fragment = OtcLegalListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The click callback saves the chosen currency before finishing the activity; finish is
     * skipped when the fragment has no activity.
     */
    val adapter: OtcLegalListAdapter by lazy  {
        OtcLegalListAdapter(activity, type) {
            C2CConfig.setQuoteCurrency(it)
            activity?.finish()
        }
    }
    var type: Int = 123

    override val layoutId: Int = R.layout.legal_list

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rcvList.layoutManager = LinearLayoutManager(activity)
        // Must run before adapter is first read on the next line, because the lazy adapter keeps
        // the type it sees then. 123 is the fallback when the argument is absent.
        type = arguments.getInt(LEGAL_TYPE, 123)
        rcvList.adapter = adapter

        val list  = arrayListOf<MenuItem>()

        // Collect each quote currency only once
        val tempSet = hashSetOf<String>()
        // For example, quote currencies cny, usd, cny give the rows cny and usd. tempSet and list
        // outlive the callback, so if it runs again only new currencies are appended, and the
        // whole accumulated list is set again.
        C2CCoinsManager.loadOtcCoin { otcCoinList ->
            otcCoinList.distinctBy { it.quoteCurrency }.filter { tempSet.contains(it.quoteCurrency) == false }.map { vo ->
                list.add(MenuItem(vo.quoteCurrency!!, ""))
                tempSet.add(vo.quoteCurrency!!)
            }
            setData(list)
        }
    }

    private fun setData(list: ArrayList<MenuItem>) {
        adapter.setData(list)
    }

}
