/*
 * Shows example pictures in a full-screen dialog that pages through images, with a title and a dot
 * index above them. Callers pass items through setDataList, either before or after the view
 * exists. The pager adapter reads the shared dataList whenever the pager asks. Page changes update
 * the title and the index. Each DataBean keeps one cached ImageView, so adding and removing a page
 * always handles the same view instance.
 */
package com.caltezo.kyc.business.level2

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.core.app.AppContextHolder
import com.caltezo.kyc.customView.KycPointIndexView

/**
 * kyc示举图片dialog
 *
 */
class KycPicExampleFragment : DialogFragment(), ViewPager.OnPageChangeListener, View.OnClickListener {

    companion object {
        fun newInstance() = KycPicExampleFragment()
    }


    private var title: TextView? = null
    private var viewPager: ViewPager? = null
    private var vpIndex: KycPointIndexView? = null
    private var close: ImageView? = null
    private var mAdapter: ImagePagerAdapter? = null
    private var dataList: ArrayList<DataBean>? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the pager. If this runs
     * before onCreateView, vpIndex and mAdapter are still null and only the list is kept; initView
     * then reads its size.
     */
    fun setDataList(list: ArrayList<DataBean>?) {
        dataList?.clear()
        dataList = null
        dataList = list?.let { ArrayList(it) }
        vpIndex?.count = list?.size ?: 0
        vpIndex?.currentIndex = 0
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Removes any fragment under the same tag in the same transaction, so a second call replaces
     * the dialog instead of stacking another one.
     */
    fun showDialog(fm: FragmentManager){
        val ft = fm.beginTransaction()
        val prev = fm.findFragmentByTag("KycPicExampleFragment")
        if (prev != null) ft.remove(prev)
        show(ft, "KycPicExampleFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pic_exaple_kyc, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // The dialog already exists by the time onCreateView runs, so it can be configured here.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        title = view.findViewById(R.id.kyc_pic_example_title)
        viewPager = view.findViewById(R.id.kyc_pic_example_vp)
        vpIndex = view.findViewById(R.id.kyc_pic_example_vp_index)
        close = view.findViewById(R.id.kyc_pic_example_close)
        close!!.setOnClickListener(this)
        mAdapter = ImagePagerAdapter()
        viewPager?.apply {
            adapter = mAdapter
            addOnPageChangeListener(this@KycPicExampleFragment)
        }
        vpIndex?.run {
            count = dataList?.size ?: 0
            currentIndex = 0
        }
        // onPageSelected does not fire for the initial page, so the first title is set by hand,
        // and only when there is at least one item.
        if (dataList?.isNotEmpty() == true) {
            title?.let {
                it.text = dataList?.get(0)?.title
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.kyc_pic_example_close -> dialog.cancel()
            else -> {
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        title?.text = dataList!![position].title
        vpIndex?.currentIndex = position
    }

    /**
     * The adapter is dropped together with the view and rebuilt by initView the next time the view
     * is created.
     */
    override fun onDestroyView() {
        mAdapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        mAdapter = null
        dataList = null
        super.onDestroy()
    }

    /**
     * The picRes constructor parameter is copied into the private field by init. getImg then uses
     * that field as the background.
     */
    class DataBean(val title: String, @DrawableRes picRes: Int) {

        private var picRes = 0
        private var img: ImageView? = null

        /**
         * Creates the ImageView lazily on first call, using the application context and
         * MATCH_PARENT size. Later calls return the same instance.
         */
        fun getImg(): ImageView? {
            if (img == null) {
                img = ImageView(AppContextHolder.getContext().applicationContext)
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                img!!.layoutParams = params
                img!!.setBackgroundResource(picRes)
            }
            return img
        }

        init {
            this.picRes = picRes
        }
    }

    private inner class ImagePagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // The key returned by instantiateItem is the page view itself, so equality with the
            // view identifies the page.
            return view == o
        }

        override fun getCount(): Int =  dataList?.size ?: 0


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = dataList?.get(position)?.getImg()
            container.addView(view)
            // The fallback ImageView is returned only when dataList is null. It is never added to
            // the container.
            return dataList?.get(position)?.getImg() ?: ImageView(activity)
        }

        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            val view = dataList?.get(position)?.getImg()
            container.removeView(view)
        }
    }
}
