/*
 * Shows either the users the account has blocked or the merchants it follows, depending on the
 * type in the fragment arguments. Each onResume fetches the matching list from C2CApiService, maps
 * the entries to ListUser rows and redraws the adapter. When no rows remain, the empty label is
 * shown. A row's remove button unblocks or unfollows through MerchantOrderUtil, and that call's
 * success callback reloads the list. Tapping a row opens the merchant page for that user. Until
 * initView reads the argument, type stays at the block list.
 */
package com.caltezo.otc.merchant.ui.black

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.merchant.bean.BlackListReq
import com.caltezo.otc.merchant.bean.BlackListResp
import com.caltezo.otc.merchant.bean.FollowListReq
import com.caltezo.otc.merchant.bean.FollowListResp
import com.caltezo.otc.merchant.manager.MerchantOrderUtil
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

/**
 * The users one has blocked, or the merchants one follows: each can be unblocked or unfollowed,
 * and a tap opens the user's merchant page. The list is loaded again whenever the page shows.
 */
class C2CBlackListFragment : BaseFragment() {

    /**
     * Callers pass blackType() or interestType() to newInstance. The value is kept in the
     * arguments bundle, which the platform restores along with the fragment.
     */
    companion object {
        private const val LIST_TYPE = "list_type"
        private const val TYPE_BLACK = 0
        private const val TYPE_INTEREST = 1

        fun blackType(): Int = TYPE_BLACK

        fun interestType(): Int = TYPE_INTEREST

        fun newInstance(type: Int) = C2CBlackListFragment().apply {
            arguments = Bundle().apply { putInt(LIST_TYPE, type) }
        }
    }

    /** A row: the user's id and name. */
    private class ListUser(val publicUserId: String, val nickName: String)

    override val layoutId = R.layout.fg_c2c_black_list

    private val rvList: RecyclerView by bindView(R.id.rv_list)
    private val tvEmpty: TextView by bindView(R.id.tv_empty)

    private var type = TYPE_BLACK
    private val users = arrayListOf<ListUser>()
    private val adapter = UserAdapter()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The block-list checks in loadList, remove and onBindViewHolder only test for TYPE_BLACK.
        // Any other stored value therefore behaves as the follow list, and a missing argument
        // falls back to the block list.
        type = arguments.getInt(LIST_TYPE, TYPE_BLACK)
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up blocks or follows that changed while another page,
        // such as a merchant page opened from a row, was on top.
        loadList()
    }

    private fun loadList() {
        val service = RequestManager.createService(C2CApiService::class.java)
        if (type == TYPE_BLACK) {
            service.loadBlackList(BlackListReq()).subscribe(object : BaseHttpCallback<BaseResp<BlackListResp>>(this) {
                override fun onResponse(resp: BaseResp<BlackListResp>): Boolean {
                    // On a failed response, the rows already shown stay and the server message is
                    // toasted. A successful response with null data clears the list and shows the
                    // empty label.
                    if (resp.isSucceed()) showUsers(resp.data?.map { ListUser(it.publicUserId, it.nickName) }) else toast(resp.msg)
                    return true
                }

                override fun onException(throwable: Throwable): Boolean = false
            })
        } else {
            service.loadFollowList(FollowListReq()).subscribe(object : BaseHttpCallback<BaseResp<FollowListResp>>(this) {
                override fun onResponse(resp: BaseResp<FollowListResp>): Boolean {
                    if (resp.isSucceed()) showUsers(resp.data?.map { ListUser(it.publicUserId, it.nickName) }) else toast(resp.msg)
                    return true
                }

                override fun onException(throwable: Throwable): Boolean = false
            })
        }
    }

    /**
     * Replaces all rows and notifies the whole adapter. A null list is treated like an empty one.
     */
    private fun showUsers(list: List<ListUser>?) {
        users.clear()
        list?.let { users.addAll(it) }
        adapter.notifyDataSetChanged()
        tvEmpty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Unfollowing passes false to follow. In both branches, the reload runs only inside the
     * success callback, so the rows are refreshed from the server rather than one row being
     * removed locally.
     */
    private fun remove(user: ListUser) {
        if (type == TYPE_BLACK) {
            MerchantOrderUtil.cancelBlack(user.publicUserId) {
                toast(getString(R.string.c2c_cancel_black_success))
                loadList()
            }
        } else {
            MerchantOrderUtil.follow(user.publicUserId, false) {
                toast(getString(R.string.c2c_merchant_unfollow_toast))
                loadList()
            }
        }
    }

    private inner class UserAdapter : RecyclerView.Adapter<UserHolder>() {
        override fun getItemCount(): Int = users.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
            return UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_c2c_black_user, parent, false))
        }

        override fun onBindViewHolder(holder: UserHolder, position: Int) {
            val user = users[position]
            holder.tvName.text = user.nickName
            holder.tvRemove.setText(if (type == TYPE_BLACK) R.string.c2c_black_remove else R.string.c2c_interest_remove)
            // Holders are recycled, so both listeners are set again on every bind and capture the
            // user at this position.
            holder.tvRemove.setOnClickListener { remove(user) }
            holder.itemView.setOnClickListener {
                // The merchant page receives the row's publicUserId under the key
                // "public_merchant_id".
                ORouter.create(activity).put("public_merchant_id", user.publicUserId).nav("c2c_merchant_page")
            }
        }
    }

    private class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.find(R.id.tv_name)
        val tvRemove: TextView = itemView.find(R.id.tv_remove)
    }
}
