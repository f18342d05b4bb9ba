/*
 * Builds one of two centered dialogs from a FutureDealAllRes, chosen by type: a countdown while a
 * wait period runs, or a close-all confirmation. For the wait type, inflation starts a countdown
 * that ticks once per second. When it finishes, the countdown dismisses the dialog and calls
 * showCloseAll, so the caller can open the next step. For the other type, the confirm button
 * dismisses and then runs closeAll, which does nothing unless the caller passes a handler. The
 * constructor shows the dialog itself.
 */
package com.caltezo.okex.ui.futures.position

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.okex.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FutureCancelWaitDialog(
        context: Context,
        private val type: Int,
        val resp: FutureDealAllRequest.FutureDealAllRes,
        val showCloseAll: () -> Unit,
        val closeAll: () -> Unit = {}
) : AppCompatDialog(context) {

    companion object {
        /**
         * Any type other than TYPE_WAIT gets the close-all layout and buttons, not only
         * TYPE_CLOSE_ALL.
         */
        val TYPE_WAIT = 1
        val TYPE_CLOSE_ALL = 0
    }

    var waitTimeText: TextView? = null
    private var cancelText: TextView? = null
    private var closeAllText: TextView? = null
    private var closeIcon: ImageView? = null

    init {
        val view = inflate(context)
        setData(context)
        initDialog(context, view)
        setListener()
    }

    // Only the views of the inflated layout are non-null, so in wait mode none of these listeners
    // is attached. Since that mode is also not cancelable, the dialog cannot be left before the
    // countdown ends.
    private fun setListener() {
        cancelText?.setOnClickListener { dismiss() }
        closeIcon?.setOnClickListener { dismiss()}
        closeAllText?.setOnClickListener {
            dismiss()
            closeAll()
        }
    }

    private fun initDialog(context: Context, view: View) {
        setContentView(view)
        setCanceledOnTouchOutside(false)
        if (type == TYPE_WAIT) {
            setCancelable(false)
        }
        // A wait dialog whose timeWait is zero or less is never shown, because showCountDown has
        // already handed over to showCloseAll during inflation.
        if (type != TYPE_WAIT || resp.timeWait > 0) this.show()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
    }

    private fun setData(context: Context) {

    }

    private fun inflate(context: Context): View {
        val view: View
        if (type == TYPE_WAIT) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_future_cancel_wait, null)
            waitTimeText = view.findViewById(R.id.tv_wait_time)
            showCountDown()
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_future_close_all, null)
            cancelText = view.findViewById(R.id.tv_cancel)
            closeAllText = view.findViewById(R.id.tv_close_all)
            closeIcon = view.findViewById(R.id.iv_close)
        }
        return view
    }

    private fun showCountDown() {
        if (resp.timeWait <= 0) {
            dismiss()
            showCloseAll()
        } else {
            // Example: with timeWait 3, ticks 0 to 3 arrive at 0, 1, 2 and 3 seconds and are
            // mapped to 3, 2, 1 and 0. take(timeWait + 1) stops after the 0, so onComplete follows
            // right after it. Updates are moved to the main thread because they set a TextView.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(resp.timeWait + 1)
                    .map { resp.timeWait - it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onComplete() {
                            dismiss()
                            showCloseAll()
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Long) {
                            setCountText(t)
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
        }
    }

    private fun setCountText(currentTime: Long) {
        waitTimeText?.text = context.getString(R.string.count_down_time, currentTime)
    }
}
