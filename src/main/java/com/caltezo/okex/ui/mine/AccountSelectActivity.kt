/*
 * Lists the stored accounts, puts a check on the current one, and ends the list with a row that
 * opens the login route to add another account. Each time the screen starts, it reloads the
 * accounts into the adapter, which appends a placeholder entry for that last row. Tapping a
 * different account subscribes to the account-change and login events and then asks AccountManager
 * to switch. The screen closes when either event arrives, and a change also sets a flag in the
 * gesture password store. When the dynamic exchange config is on, the selected broker's name is
 * also shown.
 */
package com.caltezo.okex.ui.mine

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

/**
 * Desc: account选择界面
 */
class AccountSelectActivity : BaseActivity() {

    override val contentView: Int = R.layout.activity_account_select

    val recycler: MaoRecyclerView by bindView(R.id.recycler)

    val tvBrokerName: TextView by bindView(R.id.tv_broker_name)

    /**
     * Nullable so that onStart skips the reload until init has created the adapter.
     */
    private var mAdapter: AccountAdapter? = null

    override fun init() {
        recycler.layoutManager = LinearLayoutManager(this)
        // The adapter takes this list object as its backing data.
        val list = AccountManager.getInstance().accountList
        mAdapter = AccountAdapter(this, list)
        recycler.adapter = mAdapter
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the rows on every start, so accounts added through the login route show up on
        // return, with update appending the placeholder row.
        if (mAdapter != null) {
            val list = AccountManager.getInstance().accountList
            mAdapter!!.update(list)
        }
        // Defaults to false, so the broker name stays unset unless the key is switched on; a null
        // broker sets the text to null.
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            val selectedBroker = BrokersManager.getSelectedBrokerInfo()
            tvBrokerName.text = selectedBroker?.securitiesName
        }
    }

    /**
     * Rows map one to one onto mData. After update, the last entry is the placeholder, and both
     * binding and clicks find it by its position rather than by its content.
     */
    inner class AccountAdapter(var mContext: Context, var mData: MutableList<AccountManager.Account>) : RecyclerView.Adapter<AccountViewHolder> () {

        fun update(data: List<AccountManager.Account>) {
            mData.clear()
            mData.addAll(data)
            mData.add(AccountManager.Account())//手动添加一个假的account来作添加按钮层的展示，成为链表的最后一项
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(viewHolder: AccountViewHolder, position: Int) {
            // Example: two accounts plus the placeholder give size 3, so position 0 is first and
            // hides the divider, and position 2 is the add row.
            viewHolder.bindHolder(mData[position], position == 0, position == mData.size - 1)
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is captured when the row is bound, while the size is read when
                    // the row is clicked.
                    if (position == mData.size - 1) {
                        ORouter.create(mContext).nav("login")
                    } else {//点击未选中的account，进行切换
                        // Tapping the account that is already current just closes the screen
                        // without switching.
                        if (mData[position].loginName == AccountManager.getInstance().getCurrentAccount().loginName) {
                            finish()
                            return
                        }
                        // The subscription is made before switchAccount is called, so a result
                        // event sent during the switch still reaches this callback, which is tied
                        // to the activity.
                        RxBus.observe("ev_account_change", "ev_account_login")//监听两个event：账户改变和登录结果
                                .subscribe(object : RxBus.EventCallback<String>(this@AccountSelectActivity) {
                                    override fun onEvent(event: String?) {
                                        if ("ev_account_change" == event) {
                                            //账户进行切换
                                            GesturePasswordStore.setAccountChanged(true)
                                        }
                                        // Either event closes the screen, but only the change
                                        // event sets the gesture flag.
                                        finish()
                                    }
                                })
                        AccountManager.getInstance().switchAccount(mContext, mData[position].loginName)
                    }
                }
            })
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): AccountViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_account, viewGroup, false)
            return AccountViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

    }

    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name: TextView = itemView.findViewById(R.id.name)
        val img_check: ImageView = itemView.findViewById(R.id.img_check)
        val v_line :View = itemView.findViewById(R.id.v_line)

        fun  bindHolder(account: AccountManager.Account, isFirst: Boolean, isLast: Boolean) {
            if (isLast) {
                tv_name.text = itemView.context.resources.getString(R.string.user_manager_add_user)
                tv_name.setTextColor(itemView.context.resources.getColor(R.color.primary_blue_color))
                img_check.visibility = View.GONE
            } else {
                tv_name.text = account.loginName
                tv_name.setTextColor(itemView.context.resources.getColor(R.color.title_color))
                // Accounts are matched by loginName, so every row whose name equals the current
                // account's name gets the check.
                if (AccountManager.getInstance().getCurrentAccount().loginName == account.loginName) {
                    img_check.visibility = View.VISIBLE//被选中的项
                }else {
                    img_check.visibility = View.GONE
                }
                // The divider is hidden only on the first row.
                if(isFirst){
                    v_line.visibility=View.GONE
                }else {
                    v_line.visibility=View.VISIBLE
                }
            }
        }
    }
}
