/*
 * Shows one image in a zoomable SubsamplingScaleImageView, using a local file when it exists and
 * otherwise downloading the URL as a bitmap with Glide. The ImageSourceInfo goes from newInstance
 * into the arguments bundle and is read back in onCreateView, which has to run before
 * onActivityCreated uses mSource. A downloaded bitmap is kept in the bitmap field so that the
 * long-press share path can save it to a file. A failed download sets a click-to-retry listener on
 * the view, and a later successful load removes it.
 */
package com.caltezo.otc.gallery

import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import com.caltezo.core.util.ImageUtil
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.chat.bean.ImageSourceInfo
import com.caltezo.otc.binding.ImageViewerBinding
import java.io.File

class PhotoViewerFragment : Fragment() {
    private lateinit var mBinding: ImageViewerBinding
    private lateinit var mSource: ImageSourceInfo
    private var bitmap: Bitmap? = null

    companion object {
        /**
         * The source is put in the arguments bundle, so a fragment rebuilt by the framework still
         * has it; the key must match the one read in onCreateView.
         */
        fun newInstance(source: ImageSourceInfo): PhotoViewerFragment {
            return PhotoViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EXTRA_PATH", source)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fg_gallery_viewer, null, false)
        // The !! throws if the fragment was created without an arguments bundle, as happens when
        // newInstance is bypassed.
        mSource = arguments!!.getParcelable("EXTRA_PATH")
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An empty path and a path to a missing file both fall back to the URL download; only a
        // local file that exists is shown directly.
        if (mSource.path.isNotEmpty()) {
            if (File(mSource.path).exists()) {
                mBinding.photoView.setImage(ImageSource.uri(mSource.path))
            } else {
                asyncloadImage()
            }
        } else {
            asyncloadImage()
        }

        // Returning false leaves the long press unconsumed, so other handlers can still react to
        // it.
        mBinding.photoView.setOnLongClickListener {
            initShareData()
            false
        }
    }

    /** share image */
    private fun initShareData() {
        // A loaded bitmap is saved and its file path is shared; otherwise the local path is
        // shared if that file exists, and nothing is shared when neither is available.
        if (bitmap == null && !File(mSource.path).exists()) return
        // A downloaded bitmap wins over the local path, but the bitmap is only set after a
        // download, and a download starts only when no local file was found.
        ORouter.create(context)
                .put("path", (if (bitmap != null) ImageUtil.saveBitmap(bitmap!!) else mSource.path))
                .put("isPopImage", false)
                .nav("share")
    }

    /**
     * Every call, including a retry from the click listener, shows the progress bar again and
     * starts a new request.
     */
    private fun asyncloadImage() {
        mBinding.progressBar.visibility = View.VISIBLE
        val glideWrapper = Glide.with(this)
                .load(mSource.url)
                .asBitmap()
                .error(R.drawable.error)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()

        // Both callbacks return false, so Glide carries on with its normal handling of the target
        // after they run.
        glideWrapper.listener(object : RequestListener<String, Bitmap> {
            override fun onException(e: Exception?, model: String, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                mBinding.progressBar.visibility = View.GONE
                // Click to retry loading.
                mBinding.photoView.setOnClickListener { asyncloadImage() }
                return false
            }

            override fun onResourceReady(resource: Bitmap, model: String, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                // The bitmap is stored so that initShareData can save it and share the saved file.
                bitmap = resource
                // This clears any retry listener left by an earlier failure.
                mBinding.photoView.setOnClickListener(null)
                mBinding.progressBar.visibility = View.GONE
                return false
            }
        }).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                mBinding.photoView.setImage(ImageSource.cachedBitmap(resource))
            }
        })
    }
}
