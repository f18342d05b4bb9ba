/*
 * start packs the sources and the tapped index into the intent. onCreate reads them back, pages
 * through the sources with one fragment per image, and keeps the index label in step through a
 * page listener.
 */
package com.caltezo.otc.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.otc.R
import com.caltezo.otc.chat.bean.ImageSourceInfo

/**
 * Full-screen pictures (a chat's images, an order's payment proofs) to swipe through, opened at
 * the tapped one; the position shows as "n/total".
 */
class PhotoViewerActivity : OKBaseActivity() {

    companion object {
        private const val EXTRA_SOURCES = "EXTRA_SOURCES"
        private const val EXTRA_INDEX = "EXTRA_INDEX"

        fun start(context: Context, sources: ArrayList<ImageSourceInfo>, index: Int) {
            val intent = Intent(context, PhotoViewerActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_SOURCES, sources)
            intent.putExtra(EXTRA_INDEX, index)
            // Starting an activity from a context that is not an Activity needs a new task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)
        // A missing extra gives an empty pager rather than a crash.
        val sources: ArrayList<ImageSourceInfo> = intent.getParcelableArrayListExtra(EXTRA_SOURCES) ?: arrayListOf()
        val viewPager = findViewById<ViewPager>(R.id.vp_photo)
        val tvIndex = findViewById<TextView>(R.id.tv_index)
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // A state pager adapter keeps only the nearby fragments alive; the others are rebuilt
            // from their source when needed.
            override fun getItem(position: Int): Fragment = PhotoViewerFragment.newInstance(sources[position])

            override fun getCount(): Int = sources.size
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = getString(R.string.photo_viewer_index, position + 1, sources.size)
            }
        })
        // The index is clamped into the list. For example, 5 with three sources becomes 2, and any
        // index with no sources becomes 0.
        val index = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, maxOf(sources.size - 1, 0))
        viewPager.currentItem = index
        // Set directly because the page listener does not hear the starting page when it is the
        // first one.
        tvIndex.text = getString(R.string.photo_viewer_index, index + 1, sources.size)
    }
}
