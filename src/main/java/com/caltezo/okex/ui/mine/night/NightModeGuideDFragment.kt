/*
 * Dialog that points the user to the night-mode settings screen. The close icon only dismisses it.
 * The settings button dismisses it and then opens the "night_mode_setting" route with the current
 * night-mode state and request code 101. The dialog can be cancelled by back or by an outside
 * touch, and onResume sizes it from the display metrics.
 */
package com.caltezo.okex.ui.mine.night

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.util.getNightModeIsOpen
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class NightModeGuideDFragment : DialogFragment() {

    companion object {

        fun newInstance(): NightModeGuideDFragment {
            return NightModeGuideDFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dfragment_night_mode_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeView : ImageView = view.findViewById(R.id.night_mode_guide_close)
        val settingButton : Button = view.findViewById(R.id.night_mode_guide_to_setting)

        closeView.setOnClickListener { dialog.dismiss() }

        settingButton.setOnClickListener {
            dialog.dismiss()

            ORouter.create(activity)
                    .put("nightModeInitValueKey", getNightModeIsOpen()) // 传入夜间模式开关的初始值
                    .nav("night_mode_setting", 101)
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Clears the default window background so only the inflated layout is drawn.
        dialog.window.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // The size is a share of the screen, centred: on a 1080×1920 display the dialog is about
        // 756 px wide and 998 px tall, that is 0.7 and 0.52 of each side.
        val width = BigSafeDecimal.toSafeInt(metrics.widthPixels * 0.7)
        val height = BigSafeDecimal.toSafeInt(metrics.heightPixels * 0.52)

        val window = dialog.window
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = width
        layoutParams.height = height
        window.attributes = layoutParams
    }
}
