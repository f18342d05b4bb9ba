/*
 * Base screen for a stepped flow that pairs a KycSubLevelProcessView with a ViewPager, while
 * subclasses supply the step labels and the pager adapter. init binds both views from a fixed
 * layout. nextPage and lastPage move the pager one page and set the indicator's step to the new
 * page index.
 */
package com.caltezo.kyc.base

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager

import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.KycSubLevelProcessView

abstract class KycSubLevelBaseActivity : BaseActivity() {
	private lateinit var processView: KycSubLevelProcessView
	private lateinit var contentViewPager: ViewPager
	private lateinit var pagerAdapter: PagerAdapter
	override val contentView: Int get() {
		return layoutId
	}


	override fun init() {
		processView=findViewById<KycSubLevelProcessView>(R.id.kycsublevel_processview)
		contentViewPager=findViewById<ViewPager>(R.id.kycsublevel_vp)
		// Keeps up to three pages on each side alive, so neighbouring pages are not destroyed
		// while stepping.
		contentViewPager.setOffscreenPageLimit(3)
		processView.dataList = providerProcessArray()
		pagerAdapter=providerVPAdapter()
		contentViewPager.setAdapter(pagerAdapter)
	}



	internal fun nextPage(smoothScroll :Boolean) {
		var nextPage=contentViewPager.getCurrentItem()+1
		// Clamped to the last page: with 3 pages and the current index at 2, the next index stays
		// 2.
		if(nextPage>=pagerAdapter.getCount()){
			nextPage=pagerAdapter.getCount()-1
		}
		contentViewPager.setCurrentItem(nextPage,smoothScroll)
		processView.currentCompleteStep = nextPage
	}

	internal fun lastPage(smoothScroll: Boolean) {
		var lastPage=contentViewPager.getCurrentItem()-1
		if(lastPage<0)
			lastPage=0
		contentViewPager.setCurrentItem(lastPage,smoothScroll)
		processView.currentCompleteStep = lastPage
	}

	private val layoutId: Int get() = R.layout.activity_substepbase
	protected abstract fun providerProcessArray(): Array<String>

	protected abstract fun providerVPAdapter(): PagerAdapter
}
