/*
 * Shows a bottom-sheet list of security options and passes the tapped option's SecurityType to a
 * callback. newInstance stores a type string in the fragment arguments. onViewCreated then fills
 * the item list from that type, registers a data-binding binder for SecurityItem and attaches the
 * list to the RecyclerView. setListener must be called before a row is tapped, because a tap with
 * no callback does nothing.
 */
package com.caltezo.okex.ui.mine.security.dialog

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.okex.R
import com.caltezo.okex.databinding.SecurityBottomItemBinding
import com.caltezo.okex.ui.mine.security.SecurityItem
import com.caltezo.okex.ui.mine.security.SecurityType

class SecurityBottomDialog : OKBottomSheetDialogFragment() {
    private var mCallback: ((SecurityType) -> Unit)? = null

    private val rcv_view : RecyclerView by bindView(R.id.rcv_view)
    private val adapter : MultiTypeAdapterEx = MultiTypeAdapterEx()
    private val items = ArrayList<Any>()

    private val tv_cancel: View by bindView(R.id.tv_cancel)

    /**
     * Read lazily from the arguments that newInstance sets. It is null if the dialog was created
     * without them, and initItems then adds nothing.
     */
    private val type by lazy { arguments?.getString(DIALOG_TYPE) }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_security_bottom, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Items are added before the adapter receives the list, so the first layout already shows
        // them.
        initItems()
        adapter.let {
            // 90 is the data-binding variable id of the item
            it.register(SecurityItem::class.java, object : SimpleDataBindingItemBinder<SecurityItem, SecurityBottomItemBinding>(R.layout.security_bottom_item, 90) {
                override fun bindItem(holder: BindingViewHolder<SecurityBottomItemBinding>, item: SecurityItem) {
                    super.bindItem(holder, item)
                    // A tap only reports the type. It does not dismiss the dialog; only the cancel
                    // view does that.
                    holder.itemView.setOnClickListener {
                        mCallback?.invoke(item.type)
                    }
                }
            })
        }
        rcv_view.layoutManager = LinearLayoutManager(activity)
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider))
        rcv_view.addItemDecoration(itemDecoration)

        adapter.items = items
        rcv_view.adapter = adapter


        // dismissAllowingStateLoss does not throw if cancel is pressed after the host has saved
        // its state.
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    fun setListener(callback: (SecurityType) -> Unit) {
        this.mCallback = callback
    }

    private fun initItems() {
        // Only ASSETS_PASS_TYPE adds rows. The gesture type, a null type or an unknown type leaves
        // the list empty.
        when(type){
            SecurityBottomDialog.ASSETS_PASS_TYPE ->{
                items.add(SecurityItem(SecurityType.EACH_INPUT, getString(R.string.security_every_time)))
                items.add(SecurityItem(SecurityType.EVERY_TWO_INPUT, getString(R.string.security_every_two_hours)))
                items.add(SecurityItem(SecurityType.NO_INPUT, getString(R.string.security_no_input)))
            }
            SecurityBottomDialog.GESTURE_DIALOG_TYPE ->{}
        }
    }

    companion object {
            const val ASSETS_PASS_TYPE = "assets_pass_type"
            const val DIALOG_TYPE = "dialog_type"
            const val GESTURE_DIALOG_TYPE = "gesture_dialog_type"

            /**
             * The type goes into the arguments bundle rather than a field, so that the lazy type
             * property can read it when the view is created.
             */
            fun newInstance(type : String): SecurityBottomDialog {
                val bundle = Bundle()
                bundle.putString(DIALOG_TYPE, type)
                return SecurityBottomDialog().apply {
                    arguments = bundle
                }
             }
        }
}
