/*
 * A boxed input field with a title, a unit label and an EditText, whose text changes are passed as
 * strings to one listener. Title and label come from XML attributes or setters. Tapping the box or
 * the field moves the caret to the end, opens the soft keyboard and marks the box selected. Losing
 * focus, or an "event_futures_clear_focus" bus event, clears that selected state.
 */
package com.caltezo.okex.ui.swap.trade.view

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
import com.caltezo.core.ktx.find
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.extension.MaxLengthInputFilter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class FuturesInputView : FrameLayout {

  private val tv_title by lazy { find<TextView>(R.id.tv_title) }
  private val tv_label by lazy { find<TextView>(R.id.tv_label) }
  private val et_content by lazy { find<EditText>(R.id.et_content) }

  private var title = ""
  private var label = ""

  /**
   * Holds a single listener, so addOnChangeListener replaces any earlier one instead of adding to
   * it.
   */
  private var mListener: ((String) -> Unit)? = null

  constructor(context: Context?) : this(context, null)
  constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context?, attrs: AttributeSet?,
      defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    if (attrs != null) {
      val typedArray =
        context?.obtainStyledAttributes(attrs, R.styleable.FuturesInputView)
      typedArray?.let {
        // Missing attributes become "".
        title = it.getString(R.styleable.FuturesInputView_inputTitle) ?: ""
        label = it.getString(R.styleable.FuturesInputView_inputUnitLabel) ?: ""
      }
      // The TypedArray is recycled once both strings are read.
      typedArray?.recycle()
    }
    // init runs after the attributes are read, so its setTitle and setLabel calls show the XML
    // values.
    init()
  }

  fun init() {
    // Inflating with this view as root attaches the layout and returns the root, so contentView is
    // this FrameLayout and its selected flag is the box's own.
    val contentView = LayoutInflater.from(context).inflate(R.layout.view_futures_input, this)
    setBackgroundResource(R.drawable.futures_trade_edit_box)

    // A broadcast clear-focus event drops the highlighted state of the box
    RxBus.observe("event_futures_clear_focus").subscribe(object : RxBus.EventCallback<String>(this) {
      override fun onEvent(t: String?) {
        contentView.isSelected = false
      }
    })

    setOnClickListener {
      // An unfocused field only requests focus, and the focus listener then opens the keyboard; an
      // already focused field would get no focus event, so showFocus reopens the keyboard.
      if (!et_content.hasFocus()) {
        et_content.requestFocus()
      } else {
        showFocus(contentView)
      }
    }

    et_content.onFocusChangeListener = OnFocusChangeListener { _, isFocus ->
      if (isFocus) {
        et_content.setSelection(et_content.text.length)
        openKeyboard()
      }
      contentView.isSelected = isFocus
    }
    et_content.setOnClickListener {
      showFocus(contentView)
    }

    et_content.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      // This fires for programmatic setText as well as typing, and passes the whole current text.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
          mListener?.invoke(it.toString())
        }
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
    val imm =
      OKexApp.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(et_content, 0)
  }

  fun setTitle(title: String) {
    tv_title.text = title
  }

  fun setLabel(label: String) {
    tv_label.text = label
  }

  /**
   * Replaces any filters already set on the field.
   */
  fun setInputFilter(max: Int) {
    et_content.filters = arrayOf(MaxLengthInputFilter(max))
  }

  fun addOnChangeListener(listener: (content: String) -> Unit) {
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
      // A failure here is printed and swallowed, so super.onDetachedFromWindow still runs.
      SubHelper.unsubscribe(this)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    super.onDetachedFromWindow()
  }

  fun getContent(): String = et_content.text.toString()

  fun setText(s: String) {
    et_content.setText(s)
    et_content.setSelection(s.length)
  }

  fun setSelection(index: Int) {
    et_content.setSelection(index)
  }
}
