/*
 * Extension helpers for inflating layouts, finding views, hiding the soft keyboard, showing
 * toasts, loading images with Glide and reshaping TabLayout tabs. The image loaders skip the
 * request when the source is missing, so the ImageView keeps whatever it already shows. The
 * TabLayout helpers post their work to the view's queue so it runs after layout. They walk the tab
 * strip, which is the layout's first child, and print any failure instead of throwing it.
 */
package com.caltezo.core.ktx

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.LayoutRes
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.caltezo.core.util.CircleCropTransformation
import java.io.File

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * The cast to T is unchecked, so a wrong type or a missing id shows up only where the caller uses
 * the result.
 */
fun <T : View> View.find(id: Int): T {
    return findViewById(id) as T
}

fun Activity.closeKeyBoard() {
    // When no view has focus there is no window token to pass, so nothing happens.
    val view = this.currentFocus
    view?.let {
        val inputmanger = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Fragment.toast(msg: String?) {
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
}

fun ImageView.loadUrl(url: String?) {
    if (!url.isNullOrEmpty()) {
        Glide.with(context).load(url).centerCrop().into(this)
    }
}

fun ImageView.loadPic(url: String?) {
    if (!url.isNullOrEmpty()) {
        // The override asks Glide to decode at 200x200 before center-cropping, whatever the view's
        // real size.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(this)
    }
}

fun ImageView.loadFile(file: File?) {
    if (null != file && file.exists()) {
        Glide.with(context).load(file).centerCrop().into(this)
    }
}

fun ImageView.loadHead(url: String?) {
    if (!url.isNullOrEmpty()) {
        Glide.with(context).load(url).transform(CircleCropTransformation(context)).into(this)
    }
}

/**
 * The callback is called with false for a null or empty url, a load failure or a null resource,
 * and with true only after the drawable is set.
 */
fun ImageView.loadHead(url: String?, callback: (Boolean) -> Unit) {
    if (!url.isNullOrEmpty()) {
        Glide.with(context).load(url).transform(CircleCropTransformation(context)).into(object : SimpleTarget<GlideDrawable>() {
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                callback(false)
            }
            override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                if (resource == null){
                    callback(false)
                } else {
                    // A custom SimpleTarget does not draw into the view by itself, so the result
                    // is set here by hand.
                    this@loadHead.setImageDrawable(resource)
                    callback(true)
                }
            }

        })
    } else {
        callback(false)
    }
}

fun ImageView.loadImageAsBitmap(url: String?) {
    if (!url.isNullOrEmpty()) {
        Glide.with(context).load(url).asBitmap().into(this)
    }
}


fun ImageView.loadImage(url: String?) {
    // Only null is filtered here, so an empty string still reaches Glide.
    if (null != url) {
        Glide.with(context).load(url).into(this)
    }
}

fun ImageView.loadImage(resId: Int?) {
    if (null != resId) {
        Glide.with(context).load(resId).into(this)
    }
}


fun hideSoft(context: Context, view: View?) {
    try {
        val inputmanger = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view passes a null token, and any exception is only printed.
        inputmanger.hideSoftInputFromWindow(view?.windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


/**
 * The Boolean returned is post's result, telling whether the block was queued, not whether
 * resizing worked.
 */
fun TabLayout.resizeTabIndicator(): Boolean = this@resizeTabIndicator.post {
    try {
        val tabStrip = this@resizeTabIndicator.getChildAt(0) as LinearLayout
        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i)
            //拿到tabView的mTextView字段
            val textViewField = tabView.javaClass.getDeclaredField("mTextView")
            textViewField.isAccessible = true
            val mTextView = textViewField.get(tabView) as TextView
            tabView.setPadding(0, 0, 0, 0)
            //因为我想要的效果是：
            // 字多宽线就多宽，所以测量mTextView的宽度
            var width = mTextView.width
            var tabWidth = tabView.width
            if (width == 0) {
                // A zero width means the view is not laid out yet, so it is measured with
                // unspecified specs to get a natural width.
                mTextView.measure(0, 0)
                width = mTextView.measuredWidth
            }
            if (tabWidth == 0) {
                tabView.measure(0, 0)
                tabWidth = tabView.measuredWidth
            }
            // For example, a tab 200px wide with 80px of text at density 3 gives (200 - 80) / 2 -
            // 30 = 30px per side. A tab narrower than its text plus 20dp gets a negative margin.
            val sideMargin = (tabWidth - width) / 2 - dp2px(10f, this@resizeTabIndicator.context)
            val lp = tabView.layoutParams as LinearLayout.LayoutParams
            lp.width = width
            lp.leftMargin = sideMargin
            lp.rightMargin = sideMargin
            tabView.layoutParams = lp
            tabView.invalidate()
        }
        this@resizeTabIndicator.setSelectedTabIndicatorHeight(dp2px(2f, this@resizeTabIndicator.context))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun TabLayout.setMargin(marginRight:Int){
    this.post {
        try {
            val tabStrip = this@setMargin.getChildAt(0) as LinearLayout
            // The last tab is left out so it gets no right margin, and an empty strip gives an
            // empty range.
            for (i in 0 until tabStrip.childCount-1) {
                val tabView = tabStrip.getChildAt(i)
                val lp = tabView.layoutParams
                (lp as ViewGroup.MarginLayoutParams).rightMargin = marginRight
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
