/*
 * Shows the user's bank cards in a vertical list and offers two ways to add one: a button in the
 * app bar and a link inside the empty-state text. Both open the same "fiat_asset_bind_bank" route.
 * init wires the views and then creates a BankCardListPresenter, which reports back through
 * onLoadCallBack. That callback decides whether the list, the empty view or neither is visible.
 * The presenter is released in onDestroy.
 */
package com.caltezo.okex.ui.mine.bankcard

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import java.lang.ref.WeakReference

class BankCardListActivity : BaseActivity(), View.OnClickListener, BankCardListContract.View {
    override val contentView: Int = R.layout.activity_bank_card_list
    private var mPresenter: BankCardListContract.Presenter? = null
    private var mAdapter: BankCardListAdapter? = null
    private lateinit var appBar: AppBarView
    private lateinit var addBankCard: ImageView
    private lateinit var emptyView: View
    private lateinit var emptyText: TextView
    private lateinit var mRecyclerView: MaoRecyclerView

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BankCardListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Views, the empty text and the adapter are all set up before the presenter is created and the
     * first load (type 1) is requested, so the callback always finds them ready.
     */
    override fun init() {
        appBar = findViewById(R.id.appBar_bank_card_list)
        addBankCard = findViewById(R.id.add_bank_card)
        emptyView = findViewById(R.id.empty_view)
        emptyText = findViewById(R.id.empty_text)
        mRecyclerView = findViewById(R.id.mrv_bank_card_list)
        initEmptyText()
        initRecyclerView()
        mPresenter = BankCardListPresenter()
        mPresenter?.init(this)
        mPresenter?.loadBankCardList(1)
    }

    private fun initEmptyText() {
        emptyText.movementMethod = LinkMovementMethod.getInstance()
        val builder = SpannableStringBuilder()
        val text = getString(R.string.init_asset_bank_card_empty)
        builder.append(text)
        // The part after the full-width comma links to binding a bank card
        val start = text.indexOf("，") + 1
        // If the text has no full-width comma, indexOf returns -1, so start becomes 0 and the
        // whole text turns into the link.
        val end = text.length
        // Uses the same route as the add button in onClick.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                ORouter.create(this@BankCardListActivity).nav("fiat_asset_bind_bank")
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colors exactly the same start..end range that the click span covers, so the clickable
        // part is the blue part.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_blue_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        emptyText.text = builder
    }

    private fun initRecyclerView() {
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(ColorDividerItemDecoration(dp2px(6f, this), dp2px(6f, this)))
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with no data and is filled only through onLoadCallBack.
        mAdapter = BankCardListAdapter(WeakReference(this), null)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Only load types 1 and 2 are handled, and both replace the adapter's data; other types are
     * ignored. A null list hides both the list and the empty view, an empty list shows only the
     * empty view, and a non-empty list shows only the list.
     */
    override fun onLoadCallBack(data: List<IntlBankCardBean>?, loadType: Int) {
        when (loadType) {
            1, 2 -> {
                mAdapter?.setData(data)
                if (data == null) {
                    emptyView.visibility = View.GONE
                    mRecyclerView.visibility = View.GONE
                } else if (data.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    mRecyclerView.visibility = View.GONE
                } else {
                    emptyView.visibility = View.GONE
                    mRecyclerView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (addBankCard.layoutParams as? RelativeLayout.LayoutParams)?.let {
            it.topMargin = AppBarView.getStatusBarHeight()
            it.height = appBar.appBarHeight.toInt()
        }
        // Set here and removed in onPause, so taps are handled only while the activity is resumed.
        addBankCard.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        addBankCard.setOnClickListener(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_bank_card -> {
                ORouter.create(this).nav("fiat_asset_bind_bank")

            }
        }
    }

    override fun onDestroy() {
        // The presenter is released and dropped before the base class finishes destroying the
        // activity.
        mPresenter?.release()
        mPresenter = null
        super.onDestroy()
    }
}
