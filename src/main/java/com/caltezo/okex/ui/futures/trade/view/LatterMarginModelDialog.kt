/*
 * Inflates the dialog layout and wires two radio buttons, two explanation links and a confirm
 * button. The host sets the callback and the link listener through the setters before the user
 * taps anything. Confirming reads the radio buttons, passes a model code to the callback, then
 * closes the dialog.
 */
package com.caltezo.okex.ui.futures.trade.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.okex.R

/**
 * Offers the margin (liquidation) models of the futures account: liquidation at once ("0") or
 * the tiered, gradient one ("1"), each with a link to its explanation. Confirming hands the picked
 * model to the callback.
 */
class LatterMarginModelDialog : BaseDialogFragment() {

    interface ModelSelectCallback {
        fun onModelSelected(model: String)
    }

    interface LinkClickListener {
        fun onOnceLinkClick()
        fun onGradientLinkClick()
    }

    /**
     * Both listeners are nullable, so a click with no listener registered does nothing beyond its
     * own UI effect.
     */
    private var mModelSelectCallback: ModelSelectCallback? = null
    private var mLinkClickListener: LinkClickListener? = null

    fun setModelSelectCallback(callback: ModelSelectCallback) {
        mModelSelectCallback = callback
    }

    fun setLinkClickListener(listener: LinkClickListener) {
        mLinkClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_latter_margin_model, container, false)
        val rbOnce = view.findViewById<RadioButton>(R.id.rb_model_once)
        val rbGradient = view.findViewById<RadioButton>(R.id.rb_model_gradient)
        // Each click unchecks the other button by hand, which keeps at most one of the pair
        // checked.
        rbOnce.setOnClickListener { rbGradient.isChecked = false }
        rbGradient.setOnClickListener { rbOnce.isChecked = false }
        view.findViewById<TextView>(R.id.tv_model_once_link).setOnClickListener { mLinkClickListener?.onOnceLinkClick() }
        view.findViewById<TextView>(R.id.tv_model_gradient_link).setOnClickListener { mLinkClickListener?.onGradientLinkClick() }
        view.findViewById<TextView>(R.id.tv_model_confirm).setOnClickListener {
            // Only the gradient button decides the code: if it is unchecked, even when neither
            // button is checked, "0" is sent. The callback runs before dismiss(). With no callback
            // set, confirming just closes the dialog.
            mModelSelectCallback?.onModelSelected(if (rbGradient.isChecked) "1" else "0")
            dismiss()
        }
        return view
    }
}
