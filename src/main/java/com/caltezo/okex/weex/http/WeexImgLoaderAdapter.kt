package com.caltezo.okex.weex.http

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.taobao.weex.adapter.IWXImgLoaderAdapter

/**
 * Weex pages' images are loaded with Glide; an empty url clears the view.
 */
class WeexImgLoaderAdapter : IWXImgLoaderAdapter {

    override fun setImage(url: String?, view: ImageView?) {
        if (view == null) return
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        // Weex pages write protocol-relative urls ("//host/a.png").
        val address = if (url.startsWith("//")) "https:$url" else url
        Glide.with(view.context).load(address).into(view)
    }
}
