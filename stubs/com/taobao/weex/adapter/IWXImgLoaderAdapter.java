// Stand-in for com.taobao.weex.adapter.IWXImgLoaderAdapter (Weex SDK, which no registry serves):
// how the engine shows a page's images through the app.
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view);
}
