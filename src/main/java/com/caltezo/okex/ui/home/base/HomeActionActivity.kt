/*
 * Shows a vertical list of carousel items passed in through the launching intent, and opens a
 * shareable web page with an item's link when it is tapped. startActivity packs the list into a
 * serializable extra, and init reads it back once the RecyclerView is set up. Items are inserted
 * after a short delay so the add animation plays, and subscriptions tied to this activity are
 * released in onDestroy.
 */
package com.caltezo.okex.ui.home.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.Carousel
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AddItemAnimator
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

class HomeActionActivity : BaseActivity() {

    override val contentView: Int
        get() = R.layout.ac_home_action

    val mRecycler: RecyclerView by bindView(R.id.rv_recycler)

    val mAdapter: HomeActionAdapter by lazy {
        // A carousel with a null link is ignored when tapped.
        HomeActionAdapter(context = this, datas = arrayListOf()) { carousel: Carousel ->
            carousel.link?.let { startWeb(it, carousel.title) }
        }
    }

    companion object {
        const val HOME_ACTION_DATA = "home_action_data"

        /**
         * The list is stored as a Serializable under HOME_ACTION_DATA, which is the form init
         * casts back to ArrayList<Carousel>.
         */
        fun startActivity(activity: BaseActivity, datas: ArrayList<Carousel>) {
            activity.startActivity(Intent(activity, HomeActionActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putSerializable(HOME_ACTION_DATA, datas)
                })
            })
        }
    }

    override fun init() {
        mRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.divider_vert_spacing_10dp))
        val animator = AddItemAnimator()
        animator.addDuration = 300
        mRecycler.itemAnimator = animator
        mRecycler.addItemDecoration(divider)

        mRecycler.adapter = mAdapter

        // This cast is unchecked, so the extra must be the list written by startActivity.
        val datas: ArrayList<Carousel> = intent.getSerializableExtra(HOME_ACTION_DATA) as ArrayList<Carousel>

        // Filling the list 300 ms later and reporting it as a range inserted at 0 lets
        // AddItemAnimator animate each row; for 5 items, positions 0 to 4 are inserted.
        ViewCompat.postOnAnimationDelayed(mRecycler, {
            mAdapter.datas.clear()
            mAdapter.datas.addAll(datas)
            mAdapter.notifyItemRangeInserted(0, datas.size)
        }, 300)
    }

    /**
     * A null title is passed on as is.
     */
    fun startWeb(url: String, title: String? = null) {
        ORouter.create(this)
                .put("url", url)
                .put("title", title)
                .put("share", true)
                .nav("web")
    }

    override fun onDestroy() {
        super.onDestroy()

        //Rx解绑
        SubHelper.unsubscribe(this)
    }
}
