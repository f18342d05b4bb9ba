/*
 * Shows a list of social platform entries and reacts to taps by copying an account string, opening
 * a link or showing a QR code dialog. init picks the entries using a Boolean config flag and hands
 * them to a MultiTypeAdapter. The adapter's item template is an inner class that routes each click
 * by the entry's type code. Type 5 shows a bundled QR image at once, while type 7 first requests
 * the group code from the server and passes the returned URL to showQRCodeDialog. The built dialog
 * is kept in a field so that onDestroy can dismiss it.
 */
package com.caltezo.okex.ui.mine.about

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.WeChatResp
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.utils.drawable.DrawableUtils
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.loadImageAsBitmap
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.util.ActivityUtils
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.templates.BindedItemViewBindingTemplate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ItemJoinGroupBinding
import com.caltezo.okex.ui.mine.MineDecoration
import com.caltezo.requests.RequestManager
import me.drakeet.multitype.MultiTypeAdapter
import pub.devrel.easypermissions.EasyPermissions

class JoinGroupActivity : BaseActivity(){
    override val contentView: Int = R.layout.activity_join_group

    /**
     * Builds the entry list first and only then wires the recycler view; the international branch
     * yields two entries and the other branch six, so the list grows past its initial capacity of
     * 5.
     */
    override fun init() {
        val socialPlatformList = ArrayList<SocialPlatform>(5)
        // The cast requires the config value to be a non-null Boolean, otherwise it throws.
        if (getConfigValue("KEY_IS_OKCOIN_INTL") as Boolean) {
            socialPlatformList.add(SocialPlatform(1, getString(R.string.twitter_account), "https://twitter.com/ExampleTrading"))
            socialPlatformList.add(SocialPlatform(3, getString(R.string.telegram_account), "https://t.me/example_trading_en"))
        } else {
            socialPlatformList.add(SocialPlatform(5, getString(R.string.offcial_wechat_sub_content), "", true))
            socialPlatformList.add(SocialPlatform(7, getString(R.string.offcial_wechat_group_subcontent), "", true))
            socialPlatformList.add(SocialPlatform(4, getString(R.string.weibo_account), ""))
            // With an empty URL, a tap on this type 1 entry only copies the account text, because
            // the click handler opens a link for type 1 only when the URL is non-empty.
            socialPlatformList.add(SocialPlatform(1, getString(R.string.twitter_account), ""))
            socialPlatformList.add(SocialPlatform(3, getString(R.string.telegram_account), "https://t.me/example_trading_news"))
            socialPlatformList.add(SocialPlatform(2, getString(R.string.facebook_account), ""))
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        val adapter = MultiTypeAdapter(socialPlatformList)
        adapter.register(SocialPlatform::class.java, SocialPlatformItemTemplate())
        // The divider drawable is loaded from resources, and the non-null assertion throws if it
        // cannot be loaded.
        mRecyclerView.addItemDecoration(MineDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@JoinGroupActivity, R.drawable.divider_padding_start_16dp)!!)
        })
        mRecyclerView.adapter = adapter
    }


    /**
     * Replaces the current clipboard content with the text as a plain-text clip, then confirms
     * with a toast.
     */
    private fun copy(text: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText("name",text)
        toast(getString(R.string.recharge_copied))
    }

    val mRecyclerView: RecyclerView by bindView(R.id.rv_list)
    private var dialog: CommonDialog? = null

    /**
     * Inflates the dialog layout and fills it according to type. Only 5 and 7 set the texts and
     * image, so any other type leaves the layout's defaults in place, and imageUrl is used only
     * for type 7.
     */
    fun showQRCodeDialog(type:Int,imageUrl:String = ""){
        val view = LayoutInflater.from(this).inflate(R.layout.join_group_dialog, null)
        val tv_title = view.find<TextView>(R.id.tv_title)
        val tv_desc = view.find<TextView>(R.id.tv_desc)
        val imageView = view.find<ImageView>(R.id.iv_icon)
        // Tapping the QR image saves a snapshot of the whole inflated dialog view, not just the
        // image, and this needs external storage write permission first.
        imageView.setOnClickListener {
            val hasPermission = EasyPermissions.hasPermissions(this@JoinGroupActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!hasPermission) {
                // When permission is missing, this tap only asks for it and saves nothing.
                EasyPermissions.requestPermissions(this@JoinGroupActivity, getString(R.string.kyc_no_permission_des), 1234, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                view.buildDrawingCache()
                val bitmap = view.drawingCache
                val cacheFile = ImageUtils.instance.saveBitmapToLocalPhotoAlbum(this@JoinGroupActivity, bitmap)
                // An empty path returned from saveBitmapToLocalPhotoAlbum counts as a failed save.
                if (cacheFile.isNotEmpty()) {
                    // Open WeChat so the saved QR code can be scanned from the album
                    try {
                        // Explicitly targets the launcher activity of the com.tencent.mm package
                        // in a new task. If that app is absent, the resulting
                        // ActivityNotFoundException is caught here.
                        val intent = Intent(Intent.ACTION_MAIN)
                        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        toastResource(R.string.recharge_his_status_success)
                    }

                } else {
                    toastResource(R.string.save_qr_code_failure)
                }
            }
        }
        val tv_prompt = view.find<TextView>(R.id.tv_prompt)
        when(type) {
            5 -> {
                tv_title.text  = getString(R.string.offcial_wechat_title)
                tv_desc.text = getString(R.string.offcial_wechat_desc)
                tv_prompt.text = getString(R.string.offcial_wechat_prompt)
                imageView.setImageResource(R.drawable.qrcode_wechat)
            }
            7 -> {
                tv_title.text  = getString(R.string.offcial_wechat_group_title)
                tv_desc.text = getString(R.string.offcial_wechat_group_desc)
                tv_prompt.text = getString(R.string.offcial_wechat_group_prompt)
                imageView.loadImageAsBitmap(imageUrl)
            }
        }

        // The dialog is stored in the field so onDestroy can dismiss it, and each later call
        // replaces the reference.
        dialog = CommonDialog.CommonDialogBuilder(this)
            .setView(view)
            .setCloseIcon(
                DrawableUtils.getTintedDrawable(R.drawable.ic_close_black_24dp, R.color.text_color)
            )
            .setCancelable(true)
            .build()
        // Stretches the dialog window to the full screen width while its height follows the
        // content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Dismisses any dialog before teardown. A failure there is only printed, so super.onDestroy
     * still runs.
     */
    override fun onDestroy() {
        try {
            dialog?.dismiss()
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Declared inner so its click handlers can call copy and showQRCodeDialog on the enclosing
     * activity.
     */
    inner class SocialPlatformItemTemplate : BindedItemViewBindingTemplate<SocialPlatform, ItemJoinGroupBinding>() {

        override fun getItemLayoutId(): Int {
            return R.layout.item_join_group
        }

        override fun onBindViewHolder(holder: BindingViewHolder<ItemJoinGroupBinding>, item: SocialPlatform) {
            super.onBindViewHolder(holder, item)
            // A fresh listener is set on every bind, so a recycled row always acts on the item it
            // currently shows.
            holder.viewDataBinding?.llJoinGroup?.setOnClickListener {
                when (item.type) {
                    1 -> {
                        copy(getString(R.string.twitter_account))
                        if (!item.url.isNullOrEmpty()) {
                            ActivityUtils.openUri(this@JoinGroupActivity, Uri.parse(item.url))
                        }
                    }
                    2 -> {
                        copy(getString(R.string.facebook_account))
                    }
                    3 -> {
                        copy(getString(R.string.telegram_account))
                        // Unlike type 1, this parses and opens the URL with no emptiness check, so
                        // type 3 entries rely on carrying a URL.
                        ActivityUtils.openUri(this@JoinGroupActivity, Uri.parse(item.url))
                    }
                    4 -> {
                        copy(getString(R.string.weibo_account))
                    }
                    5 ->{
                        showQRCodeDialog(item.type)
                    }
                    7 ->{
                        // The group QR code is fetched from the server before showing the dialog
                        RequestManager.createService(ApiService::class.java).loadWeChatGroupCode()
                            .subscribe(object :
                                HttpCallback.SimpleHttpCallback<BaseResp<WeChatResp>>(this@JoinGroupActivity) {

                                // Code 0 is success and requires data to be present. Any other
                                // code shows the server message if one exists, and a null response
                                // shows nothing.
                                override fun onResponse(resp: BaseResp<WeChatResp>?): Boolean {
                                    when (resp?.code) {
                                        0 -> {
                                            showQRCodeDialog(item.type, resp!!.data.accountCode)
                                        }
                                        else -> {
                                            resp?.msg?.let { toast(it) }
                                        }
                                    }
                                    return true
                                }
                            })
                    }
                }
            }
        }
    }
}
