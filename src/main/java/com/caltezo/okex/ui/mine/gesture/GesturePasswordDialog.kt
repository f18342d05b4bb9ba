package com.caltezo.okex.ui.mine.gesture

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.caltezo.core.widget.dialog.TopDialog
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore

/**
 * 手势密码验证间隔: how long the app may stay in the background before the pattern is asked again
 * (every time, 2, 5, 10 or 30 minutes). OK stores the choice, then tells the listener.
 */
class GesturePasswordDialog(context: Context) : TopDialog(context) {

    /** The choices in minutes, in the order of the radio buttons. */
    private val intervals = intArrayOf(0, 2, 5, 10, 30)
    private val buttonIds = intArrayOf(R.id.rb_interval_0, R.id.rb_interval_2, R.id.rb_interval_5,
            R.id.rb_interval_10, R.id.rb_interval_30)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gesture_password)
        val group = findViewById<RadioGroup>(R.id.rg_interval)
        val current = intervals.indexOf(GesturePasswordStore.getRequiredInterval())
        group.check(buttonIds[if (current >= 0) current else 0])
        findViewById<View>(R.id.tv_cancel).setOnClickListener { onCancelClick() }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            val index = buttonIds.indexOf(group.checkedRadioButtonId)
            GesturePasswordStore.setRequiredInterval(intervals[if (index >= 0) index else 0])
            onOKClick()
        }
    }
}
