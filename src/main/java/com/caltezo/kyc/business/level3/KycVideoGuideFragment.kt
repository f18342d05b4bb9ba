/*
 * Shows guide pages as a full-screen dialog, with a ViewPager over a list of page views and a dot
 * index that follows the selected page. setViews can run before the dialog's view exists, so it
 * only stores the list, and onCreateView reads that list when it builds the pager and the dots.
 * The dialog cannot be cancelled, so the host closes it or turns its pages through
 * showNextOrDismiss.
 */
package com.caltezo.kyc.business.level3

import android.app.DialogFragment
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.KycPointIndexView

/**
 * A dialog of guide pages (pictures with text, then a page with a button); the dots below show
 * the page. Its host closes it, or turns to the next page, from the button of a page.
 */
class KycVideoGuideFragment : DialogFragment(), ViewPager.OnPageChangeListener {

    companion object {
        fun newInstance() = KycVideoGuideFragment()
    }

    private val views = ArrayList<View>()
    private var viewPager: ViewPager? = null
    private var pointIndex: KycPointIndexView? = null

    /**
     * The step fragment calls this before show, while viewPager and pointIndex are still null, so
     * the safe calls skip and onCreateView picks up the list.
     */
    fun setViews(list: List<View>) {
        views.clear()
        views.addAll(list)
        viewPager?.adapter?.notifyDataSetChanged()
        pointIndex?.count = views.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
        // Back and outside touches do not close the dialog; only showNextOrDismiss does.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_video_guide_kyc, container, false)
        viewPager = view.findViewById(R.id.kyc_video_guide_vp)
        pointIndex = view.findViewById(R.id.kyc_video_guide_index)
        pointIndex?.count = views.size
        pointIndex?.currentIndex = 0
        viewPager?.adapter = GuidePagerAdapter()
        viewPager?.addOnPageChangeListener(this)
        return view
    }

    /**
     * Turns to the next page; on the last page the guide closes.
     */
    fun showNextOrDismiss() {
        val pager = viewPager
        // With 3 pages, currentItem 1 is below 2 and moves to page 2, while page 2 closes the
        // dialog; a null pager also closes it.
        if (pager != null && pager.currentItem < views.size - 1) {
            pager.setCurrentItem(pager.currentItem + 1, true)
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        pointIndex?.currentIndex = position
    }

    /**
     * The listener and view references are dropped so the destroyed view is not held by this
     * fragment.
     */
    override fun onDestroyView() {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = null
        pointIndex = null
        super.onDestroyView()
    }

    private inner class GuidePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = views.size

        /**
         * Each page's key object is its view itself, as instantiateItem returns it.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean = view == o

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            container.removeView(o as View)
        }
    }
}
