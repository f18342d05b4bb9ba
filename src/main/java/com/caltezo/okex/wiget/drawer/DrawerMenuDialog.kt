/*
 * Shows a full-screen dialog with a left-sliding panel that lists section titles (String) and menu
 * entries (DrawerMenuItem) through a data-binding multi-type adapter. The caller sets title, mItem
 * and mListener before the view is created, because onViewCreated reads them once. onCreateView
 * sizes the window first, and onViewCreated then wires the list. Tapping an entry passes its type
 * to mListener, and tapping the backdrop or the close icon dismisses the dialog.
 */
package com.caltezo.okex.wiget.drawer

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.find
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.templates.SimpleItemViewBindingTemplate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.DrawerMenuItemBinding
import com.caltezo.okex.databinding.DrawerMenuTitleBinding
import com.caltezo.otc.BR

class DrawerMenuDialog : BaseDialogFragment() {

    private var llBase: View? = null
    private var llContainer: View? = null
    private var rcvView: RecyclerView? = null
    private var ivClose: View? = null
    private var tvTitle: TextView? = null
    /**
     * Read when a click happens, not when the item is bound; if it is null, clicks do nothing and
     * the dialog stays open.
     */
    var mListener: ((type: DrawerType) -> Unit)? = null
    private val adapter = MultiTypeAdapterEx()
    /**
     * An empty title keeps whatever text the layout gives tvTitle.
     */
    var title = ""
    /**
     * Only String and DrawerMenuItem have templates registered, so entries should be one of those
     * two types.
     */
    var mItem = ArrayList<Any>()

    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflating, because requestFeature must be called before any content is added
        // to the window.
        dialog!!.window!!.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.setPadding(0, 0, 0, 0)

            // Editing the params object alone does not resize the window; assigning it back to
            // attributes applies the match-parent size.
            attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }.also {
                attributes = it
            }
            setWindowAnimations(android.R.style.Animation_Toast)
        }
        return inflater?.inflate(R.layout.darwer_menu_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llBase = view?.find(R.id.ll_base)
        llContainer = view?.find(R.id.ll_container)
        rcvView = view?.find(R.id.rcv_view)
        tvTitle = view?.find(R.id.tvTitle)
        ivClose = view?.find(R.id.iv_close)

        // the second argument is the data binding variable id of the item
        adapter.register(String::class.java, object : SimpleItemViewBindingTemplate<String, DrawerMenuTitleBinding>(R.layout.drawer_menu_title, BR.title) {})
        // The click listener is reattached on every bind, so a recycled row always reports the
        // item it currently shows.
        adapter.register(DrawerMenuItem::class.java, object : SimpleItemViewBindingTemplate<DrawerMenuItem, DrawerMenuItemBinding>(R.layout.drawer_menu_item, BR.menuItem) {
            override fun bindItem(holder: BindingViewHolder<DrawerMenuItemBinding>, item: DrawerMenuItem) {
                super.bindItem(holder, item)
                holder.itemView.setOnClickListener {
                    mListener?.invoke(item.type)
                }
            }
        })

        if (title.isNotEmpty()) {
            tvTitle?.text = title
        }
        adapter.setItems(mItem)
        rcvView?.layoutManager = LinearLayoutManager(activity)
        rcvView?.adapter = adapter
        // The state-loss variant avoids the exception that dismiss throws once the host has saved
        // its state.
        llBase?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The panel slides in on every view creation, including after re-creation.
        llContainer?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left))
        ivClose?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
