package com.caltezo.okex.ui.mine.asset.withdraw

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

/**
 * A centred card dialog of the withdrawal pages: the subclass's layout (mLayoutId) goes into the
 * card's container, under a close button when mCancleKey is set. The dialog also closes on back or
 * a tap outside it.
 */
abstract class BaseWithDrawDialog : DialogFragment() {

    /** The layout shown in the card. */
    abstract val mLayoutId: Int

    /** Whether the card shows its close button. */
    open val mCancleKey: Boolean
        get() = true

    /** The card that holds the subclass's layout, once the view exists. */
    var container: ViewGroup? = null
        private set

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    /** A full-width dialog spans the screen instead of keeping a margin on both sides. */
    open fun isFullWidth(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_base_withdraw, parent, false)
        val card = view.findViewById<FrameLayout>(R.id.fl_withdraw_dialog_container)
        inflater.inflate(mLayoutId, card, true)
        container = card
        val close = view.findViewById<View>(R.id.tv_withdraw_dialog_close)
        close.visibility = if (mCancleKey) View.VISIBLE else View.GONE
        close.setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val width = if (isFullWidth()) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            (resources.displayMetrics.widthPixels * 0.85f).toInt()
        }
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
