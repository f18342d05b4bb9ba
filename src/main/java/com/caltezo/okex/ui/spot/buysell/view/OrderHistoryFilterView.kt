/*
 * Shows a drop-down order-history filter: an optional start date, an end date that defaults to
 * today, and a switch that becomes a 0/1 byte. On confirm, the dates go to the callback as
 * local-midnight millis, with the end moved to the next midnight so the chosen day is included,
 * and then the popup closes. loadState restores an earlier selection and undoes that one-day
 * shift. show wraps the view in a PopupWindow and reports hasFilter whenever it is dismissed.
 * setCallback must be called before confirm is tapped.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.okex.R
import java.text.SimpleDateFormat
import java.util.Calendar

class OrderHistoryFilterView : FrameLayout {

    companion object {

    }

    /**
     * Declared lateinit, so tapping confirm before setCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCallback: (startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, isFilter: Boolean) -> Unit

    private val tvStartTime: TextView
    private val tvEndTime: TextView
    private val tvHideRescind: SwitchCompat
    private val tvReset: TextView
    private val tvConfirm: TextView
    /**
     * Null means no lower bound; it is kept in step with tvStartTime, which is empty exactly when
     * this is null.
     */
    private var startDate: MyDate? = null
    /**
     * Assigned by initDate in the constructor, so it is set before any listener can read it.
     */
    private lateinit var endDate: MyDate
    private var mPopWindow: PopupWindow? = null
    /**
     * Passed to the dismiss callback from show, so it has to be updated before release dismisses
     * the popup.
     */
    private var hasFilter: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The views must be found before initDate and setListener, because both write to them.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_order_history_filter, this)
        tvStartTime = rootView.find(R.id.tv_start_time)
        tvEndTime = rootView.find(R.id.tv_end_time)
        tvHideRescind = rootView.find(R.id.btn_hide_rescind)
        tvReset = rootView.find(R.id.tv_reset)
        tvConfirm = rootView.find(R.id.tv_confirm)
        initDate()
        setListener()
    }

    fun setCallback(callback: (startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, isFilter: Boolean) -> Unit) {
        mCallback = callback
    }

    /**
     * A bound whose millis give zero through toSafeInt leaves that date as it is, so an earlier
     * pick or today's default stays.
     */
    fun loadState(startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, hasFilter: Boolean) {
        // Only the byte 1 turns the switch on; any other value turns it off.
        tvHideRescind.isChecked = hiddenCancel == 1.toByte()
        if (startDateMillis.toSafeInt() != 0) {
            val startCal = Calendar.getInstance()
            startCal.timeInMillis = startDateMillis
            // Calendar.MONTH is zero-based, so adding 1 keeps MyDate months in the range 1 to 12.
            startDate = MyDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH))
            tvStartTime.text = startDate?.toFormatString()
        }
        if (endDateMillis.toSafeInt() != 0) {
            val endCal = Calendar.getInstance()
            endCal.timeInMillis = endDateMillis
            //传入的结束时间比所选日期多一天
            endCal.add(Calendar.DAY_OF_MONTH, -1)
            // For example, an end of midnight on day D+1 becomes day D on screen, which matches
            // the shift confirm applies.
            endDate = MyDate(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH))
            tvEndTime.text = endDate.toFormatString()
        }
        this.hasFilter = hasFilter
    }

    private fun setListener() {
        tvStartTime.setOnClickListener { showCalendar(it) }
        tvEndTime.setOnClickListener { showCalendar(it) }

        // Reset only changes the on-screen state; nothing is reported until confirm is tapped.
        tvReset.setOnClickListener {
            initDate()
            tvHideRescind.isChecked = false
        }

        // Confirm has three cases: no start and end today, no start and an earlier end, or a start
        // date.
        tvConfirm.setOnClickListener {
            val nowCal = Calendar.getInstance()
            if (tvStartTime.text.isNullOrEmpty()) {
                // Today's midnight, used to test whether the end date is still at its default.
                val nowTimeMillis = MyDate(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH) + 1, nowCal.get(Calendar.DAY_OF_MONTH)).getTimeMillion()
                //判断endDate是否是今天
                if (endDate.getTimeMillion() == nowTimeMillis) {
                    //都为空表示不过滤
                    if (tvHideRescind.isChecked) {
                        // The date range counts as no range, so only the switch decides whether
                        // any filter applies.
                        mCallback(0L, 0L, 1.toByte(), true)
                        hasFilter = true
                    } else {
                        mCallback(0L, 0L, 0.toByte(), false)
                        hasFilter = false
                    }
                } else {
                    // The start stays open at 0 and only the end is bounded.
                    val endCal = endDate.toCalendar()
                    //结束时间取所选日期的下一天
                    endCal.add(Calendar.DAY_OF_MONTH, 1)
                    val endToTime = calendarToMyDate(endCal)
                    mCallback(0L, endToTime.getTimeMillion(), if (tvHideRescind.isChecked) 1 else 0, true)
                    hasFilter = true
                }
            } else {
                val endCal = endDate.toCalendar()
                //结束时间取所选日期的下一天
                endCal.add(Calendar.DAY_OF_MONTH, 1)
                val endToTime = calendarToMyDate(endCal)
                // The start text is only ever filled together with startDate, so the non-null
                // assertion holds on this branch.
                mCallback(startDate!!.getTimeMillion(), endToTime.getTimeMillion(), if (tvHideRescind.isChecked) 1 else 0, true)
                hasFilter = true
            }
            // Dismissing the popup fires the dismiss listener with the hasFilter just stored.
            release()
        }
    }

    /**
     * Clears the start date and sets the end date to today; it runs at construction and on reset.
     */
    private fun initDate() {
        val nowDate = Calendar.getInstance()
        startDate = null
        endDate = calendarToMyDate(nowDate)
        tvStartTime.text = ""
        tvEndTime.text = endDate.toFormatString()
    }

    inner class MyDate(
            val year: Int,
            val month: Int,
            val dayOfMonth: Int
    ) : Comparable<MyDate> {
        /**
         * Compares year, then month, then day. For example, month 3 against month 5 gives -2.
         */
        override fun compareTo(other: MyDate): Int {
            return if (year != other.year) {
                year - other.year
            } else if (month != other.month) {
                month - other.month
            } else {
                dayOfMonth - other.dayOfMonth
            }
        }

        /**
         * Parses the date at midnight in the device's default time zone. For example, year, 3 and
         * 5 become "year-03-05 00:00:00".
         */
        fun getTimeMillion(): Long {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return sdf.parse("$year-${formatMonthOrDay(month)}-${formatMonthOrDay(dayOfMonth)} 00:00:00").time
        }

        fun toFormatString(): String {
            return "$year/${formatMonthOrDay(month)}/${formatMonthOrDay(dayOfMonth)}"
        }

        /**
         * Only the date fields are set and the time of day stays at now; callers convert back
         * through calendarToMyDate, which drops the time.
         */
        fun toCalendar(): Calendar {
            val calendar = Calendar.getInstance()
            calendar.set(year, month - 1, dayOfMonth)
            return calendar
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MyDate

            if (year != other.year) return false
            if (month != other.month) return false
            if (dayOfMonth != other.dayOfMonth) return false

            return true
        }

        override fun hashCode(): Int {
            var result = year
            result = 31 * result + month
            result = 31 * result + dayOfMonth
            return result
        }
    }

    /**
     * Turns the zero-based Calendar month into MyDate's one-based month.
     */
    private fun calendarToMyDate(c: Calendar): MyDate {
        return MyDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Pads to two digits: 5 becomes "05" and 12 stays "12".
     */
    private fun formatMonthOrDay(num: Int): String {
        return if (num >= 10) "$num" else "0$num"
    }

    /**
     * Opens a picker only for the start or end text view; for any other view, dateDialog stays
     * null and nothing is shown.
     */
    private fun showCalendar(v: View) {
        val calendar = Calendar.getInstance()
        var dateDialog: DatePickerDialog? = null
        if (v == tvStartTime) {
            // With no start yet, the picker opens on today; otherwise it opens on the current
            // start, converted back to a zero-based month.
            dateDialog = if (startDate == null) {
                DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    startDate = MyDate(year, month + 1, dayOfMonth)
                    tvStartTime.text = startDate?.toFormatString()
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            } else {
                DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    startDate = MyDate(year, month + 1, dayOfMonth)
                    tvStartTime.text = startDate?.toFormatString()
                }, startDate!!.year, startDate!!.month - 1, startDate!!.dayOfMonth)
            }
            //开始时间不能晚于结束时间
            dateDialog?.datePicker?.maxDate = endDate.getTimeMillion()
        } else if (v == tvEndTime) {
            // The picker opens on the current end date, and the chosen value replaces endDate
            // right away.
            dateDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                endDate = MyDate(year, month + 1, dayOfMonth)
                tvEndTime.text = endDate.toFormatString()
            }, endDate.year, endDate.month - 1, endDate.dayOfMonth)
            //结束时间不能早于开始时间，也不能晚于今天
            if (startDate != null) {
                // The start's midnight is the earliest choice, so the end can equal the start but
                // not come before it.
                dateDialog?.datePicker?.minDate = startDate!!.getTimeMillion()
            }
            // Uses the current moment rather than midnight, so today itself can still be picked.
            dateDialog?.datePicker?.maxDate = calendar.timeInMillis
        }
        dateDialog?.show()
    }

    /**
     * The popup fills the display width and is 220dp tall. Being focusable and touchable outside
     * means a tap outside dismisses it, which also reports hasFilter.
     */
    fun show(v: View, dismissCallback: (hasFilter: Boolean) -> Unit) {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mPopWindow = PopupWindow(this, manager.defaultDisplay.width, dp2px(220f, context))
        mPopWindow?.apply {
            animationStyle = android.R.style.Animation_Dialog
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white_background_color)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = 2f
            }
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            update()
            setOnDismissListener { dismissCallback(hasFilter) }
        }
        // Anchored 1dp below the given view.
        mPopWindow?.showAsDropDown(v, 0, dp2px(1f, context))
    }

    /**
     * Setting the field to null lets the next show build a fresh PopupWindow; calling this when no
     * popup is open does nothing.
     */
    fun release() {
        mPopWindow?.dismiss()
        mPopWindow = null
    }
}
