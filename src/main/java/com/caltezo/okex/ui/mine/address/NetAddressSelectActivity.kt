/*
 * Lets a fragment choose one withdraw target from a list loaded over the network. start passes an
 * id and the current selection, then launches for a result with REQUET_CODE. init reads those
 * extras, sets up the list and requests the data. A tap in the adapter calls returnResult, which
 * returns the chosen item under RESULT with RESULT_OK and closes the screen. onDestroy releases
 * the request tied to this activity through SubHelper.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

class NetAddressSelectActivity : BaseActivity() {

    companion object {
        val REQUET_CODE = 16776960
        val RESULT = "_RESULT_"

        /**
         * The calling fragment gets the chosen target back in its onActivityResult under
         * REQUET_CODE.
         */
        fun start(fragment: BaseFragment, mId: Int, selectedData: String) {
            val intent = Intent(fragment.activity, NetAddressSelectActivity::class.java)
            intent.putExtra("id", mId)
            intent.putExtra("select_data", selectedData)
            fragment.startActivityForResult(intent, REQUET_CODE)
        }
    }

    override val contentView = R.layout.activity_net_address_select
    val mRecyclerView: RecyclerView by bindView(R.id.recycler)
    /**
     * Built lazily so that mSelectData is already set in init before the adapter reads it.
     */
    val adapter: NetAddressAdapter by lazy { NetAddressAdapter(this, mSelectData) { returnResult(it) } }
    var mId = 0
    lateinit var mSelectData: String

    override fun init() {
        mId = intent.getIntExtra("id", 0)
        // start always supplies "select_data", and this non-null field depends on that extra being
        // present.
        mSelectData = intent.getStringExtra("select_data")
        mRecyclerView.layoutManager = DecorationFactory.linearLayoutManager(this)
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(DecorationFactory.getColorLineDecoration(this, false, false))
        loadData()
    }

    fun returnResult(result: AssetBean.WithdrawTarget) {
        // Reuses the incoming intent, so the result also carries the "id" and "select_data" extras
        // next to RESULT.
        intent.putExtra(RESULT, result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(this)
    }

    private fun loadData() {
        ServiceFactory.createService(ApiService::class.java).getWithdrawTarget(mId, true).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<AssetBean.WithdrawTargetResp>>(this, true) {
            override fun onResponse(resp: BaseResp<AssetBean.WithdrawTargetResp>): Boolean {
                // A non-zero code shows the server message and leaves the list as it is.
                if (resp.code != 0) {
                    toast(resp.msg)
                    return true
                }
                if (resp.isSucceed() && resp.isDataValid()) {
                    val data = resp.data
                    // A null body or a null withdrawTarget leaves the list unchanged and shows no
                    // message.
                    data?.withdrawTarget?.let {
                        adapter.setData(it)
                    }
                }
                return false
            }
        })


    }

}
