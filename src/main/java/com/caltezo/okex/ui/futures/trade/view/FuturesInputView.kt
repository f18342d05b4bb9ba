/*
 * Builds a framed input box for the futures trade screen from a layout holding a title, a unit
 * label and an EditText, and reads the title and label from XML attributes. Every text change goes
 * to one listener as a String. A tap on the frame or the field focuses the field, moves the cursor
 * to the end, opens the soft keyboard and marks the inflated view selected. Losing focus or the
 * "event_futures_clear_focus" bus event clears that mark. The bus subscription is registered with
 * this view and released in onDetachedFromWindow.
 */
package com.caltezo.okex.ui.futures.trade.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.extension.MaxLengthInputFilter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class FuturesInputView : FrameLayout {

    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tv_label by lazy { findViewById<TextView>(R.id.tv_label) }
    private val et_content by lazy { findViewById<EditText>(R.id.et_content) }

    private var title: String = ""
    private var label: String = ""

    private var mListener: ((String) -> Unit)? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // The typed array is read only when attrs is non-null, so a view built in code keeps an
        // empty title and label.
        val typedArray = attrs?.let { context?.obtainStyledAttributes(it, R.styleable.FuturesInputView) }

        typedArray?.apply {
            title = getString(R.styleable.FuturesInputView_inputTitle) ?: ""
            label = getString(R.styleable.FuturesInputView_inputUnitLabel) ?: ""
        }
        typedArray?.recycle()

        // init runs after the attributes are read because it ends by pushing title and label into
        // the text views.
        init()
    }

    fun init() {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_futures_input, this)

        setBackgroundResource(R.drawable.futures_trade_edit_box)

        // Only the selected highlight is cleared here; the EditText keeps its focus.
        RxBus.observe("event_futures_clear_focus")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(data: String?) {
                        inflatedView.isSelected = false
                    }
                })

        // A first tap only requests focus and leaves the focus listener to open the keyboard. A
        // tap while focused reopens the keyboard, for example after the user has closed it.
        setOnClickListener {
            // 没获取焦点，直接获取焦点
            if (!et_content.hasFocus()) {
                et_content.requestFocus()
            } else {
                showFocus(inflatedView)
            }
        }

        et_content.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                et_content.setSelection(et_content.text.length)
                openKeyboard()
            }
            inflatedView.isSelected = hasFocus
        }
        et_content.setOnClickListener {
            showFocus(inflatedView)
        }

        et_content.addTextChangedListener(object : TextWatcher {
            // This fires on every edit, including setText, so text set by a caller also reaches
            // the listener.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    mListener?.invoke(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        setTitle(title)
        setLabel(label)
    }

    private fun showFocus(view: View) {
        et_content.setSelection(et_content.text.length)
        openKeyboard()
        view.isSelected = true
    }

    fun openKeyboard() {
        val imm = OKexApp.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_content, 0)
    }

    fun setTitle(title: String) {
        tv_title.text = title
    }

    fun setLabel(label: String) {
        tv_label.text = label
    }

    fun setInputFilter(max: Int) {
        // This replaces any filters the EditText already had.
        et_content.filters = arrayOf(MaxLengthInputFilter(max))
    }

    fun addOnChangeListener(listener: ((String) -> Unit)) {
        // Only one listener is held, so a second call replaces the first.
        mListener = listener
    }

    fun removeOnChangeListener() {
        mListener = null
    }

    fun isFocus(): Boolean {
        return et_content.hasFocus()
    }

    override fun onDetachedFromWindow() {
        try {
            // This releases the RxBus subscription that init registered with this view as its
            // owner, and any error is printed rather than rethrown.
            SubHelper.unsubscribe(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDetachedFromWindow()
    }

    fun getContent(): String {
        return et_content.text.toString()
    }

    fun setText(s: String) {
        et_content.setText(s)
        // Setting the selection to s.length puts the cursor after the new text.
        et_content.setSelection(s.length)
    }

    fun setSelection(index: Int) {
        et_content.setSelection(index)
    }
}
