/*
 * Provides a manual test screen. go opens a web page at the typed address, passing the typed key
 * and value as a pair, and share sends a fixed title, body, image and link through ShareManager.
 * Both take a View, the signature used by layout click handlers.
 */
package com.caltezo.okex.ui.spot

import android.view.View
import android.widget.EditText
import com.caltezo.biz.bean.PreShareBean
import com.caltezo.biz.common.WebNavigator
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.sharesdk.manager.ShareManager

class TestActivity : BaseActivity() {
    override val contentView: Int get() = R.layout.activity_test
    override fun init() {

    }

    /**
     * The text is read on each click, so empty fields pass empty strings.
     */
    fun go(v: View) {
        WebNavigator.open(this, et_address.text.toString(),
                et_key.text.toString() to et_value.text.toString())
    }
    fun share(v: View) {
        val bean = PreShareBean()
        bean.imageUrl="http://d.hiphotos.baidu.com/baike/pic/item/472309f79052982261642719d7ca7bcb0b46d490.jpg"
        bean.body="body1body1body1body1body1body1body1body1body1body1"
        bean.title="我是title"
        bean.linkUrl="http://www.baidu.com"
        val shareBean = bean.shareBean
        ShareManager.getInstance().share(OKexApp.getApplication(),shareBean)
    }
    val et_address: EditText by bindView(R.id.et_address)
    val et_key: EditText by bindView(R.id.et_key)
    val et_value: EditText by bindView(R.id.et_value)

}
