/*
 * A labeled bank-form input row: an EditText with an optional top caption, a title, a remark and a
 * divider, all set from XML attributes when the view is built. The constructor reads those
 * attributes into public fields and then calls initView, which copies them into the child views
 * and wires the listeners. After that, changing a field does nothing to the views except through
 * the setter methods. In select mode, a tap on the input shows a DropDownListPopupWindow below the
 * row with a down-arrow icon; a chosen index goes to the OnItemClickListener, and dismissing the
 * popup restores the right arrow.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.ITypeList
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.toast
import com.caltezo.okex.R

class BankItemView : RelativeLayout {

    private var tvTop: TextView? = null
    private var tvTitle: TextView? = null
    private var etInput: EditText? = null
    private var line: View? = null
    private var tvTitleExplanation: TextView? = null
    var top: String? = null
    var title: String? = null
    var titleExplanation: String? = null
    var hint: String? = null
    var selectType = false
    var digits: String? = null
    var maxLength: Int = 0
    var isShowLine = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bank_asset, this)
        tvTop = view.findViewById(R.id.tv_top)
        tvTitle = view.findViewById(R.id.tv_title)
        etInput = view.findViewById(R.id.et_input)
        line = view.findViewById(R.id.line)
        tvTitleExplanation = view.findViewById<TextView>(R.id.tv_title_explanation)
        // maxLength defaults to 0, meaning no limit.
        val a = context.obtainStyledAttributes(attrs, R.styleable.BankItemView)
        top = a?.getString(R.styleable.BankItemView_bankItemTop)
        title = a?.getString(R.styleable.BankItemView_bankItemTitle)
        hint = a?.getString(R.styleable.BankItemView_bankItemHint)
        isShowLine = a?.getBoolean(R.styleable.BankItemView_bankItemShowLine, true)!!
        titleExplanation = a?.getString(R.styleable.BankItemView_bankItemTitleExplanation)
        digits = a?.getString(R.styleable.BankItemView_bankItemDigits)
        maxLength = a?.getInt(R.styleable.BankItemView_bankItemMaxLength, 0)!!
        selectType = a?.getBoolean(R.styleable.BankItemView_bankItemSelectType, false)!!
        a?.recycle()
        initView()
    }

    /**
     * Kotlin runs property initializers before a secondary constructor's body, so this popup and
     * itemList already exist when the constructor calls initView.
     */
    private val popupWindow = DropDownListPopupWindow(context)
    private var itemClickListener:OnItemClickListener?=null
    private val itemList = ArrayList<ITypeList>()
    private fun initView() {
        tvTop?.text = top
        tvTop?.visibility = if (TextUtils.isEmpty(top)) View.GONE else View.VISIBLE
        tvTitleExplanation?.text = titleExplanation
        tvTitleExplanation?.visibility = if (TextUtils.isEmpty(titleExplanation)) View.GONE else View.VISIBLE
        tvTitle?.text = title
        etInput?.hint = hint
        line?.visibility = if (isShowLine) View.VISIBLE else View.GONE

        // Characters are restricted only when the bankItemDigits attribute is non-empty.
        if (!TextUtils.isEmpty(digits)) setDigit(digits!!)

        if (selectType) {
            // TYPE_NULL keeps the soft keyboard closed, so a tap only opens the dropdown.
            etInput?.inputType = InputType.TYPE_NULL
            setDrawableRight(R.drawable.asset_arrow_right)
        }
        // The popup is set up and given listeners even when selectType is false, but only the
        // select-mode click below ever shows it.
        popupWindow.initView()
        popupWindow.setOnItemSelectedListener(object:DropDownListPopupWindow.OnItemSelectedListener{
            override fun getSelected(index: Int) {
                itemClickListener?.onItemClick(index)
            }
        })
        popupWindow.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                setDrawableRight(R.drawable.asset_arrow_right)
            }
        })
        etInput?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The click listener is installed for every row but acts only when selectType is
                // true.
                if(selectType){
                    setDrawableRight(R.drawable.asset_arrow_down)
                    popupWindow.showAsDropDown(this@BankItemView)
                }
            }
        })

        setMaxLengthLimit()
    }

    private fun setDrawableRight(iconRes: Int) {
        val drawable = ContextCompat.getDrawable(context, iconRes)
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so these 16dp bounds set
            // the icon size; a drawable with no bounds would not appear.
            drawable!!.setBounds(0, 0, dp2px(16f, context), dp2px(16f, context))
        }
        etInput?.setCompoundDrawables(null, null, drawable, null)
        etInput?.compoundDrawablePadding = 5
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.itemClickListener = onItemClickListener
    }

    fun setMaxLengthLimit() {
        // With maxLength 0 or less, no filter is set and no toast watcher is added. Otherwise this
        // replaces any existing input filters.
        if (maxLength > 0) {
            etInput?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            // The toast text includes the title, so the watcher is added only if a title was set
            // at construction.
            if (!TextUtils.isEmpty(title)) {
                etInput?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // count > 0 means characters were inserted, so deleting text never
                        // triggers the toast. For example, with maxLength 18, typing the 18th
                        // character makes the length 18 with count 1, and the toast appears.
                        if (etInput!!.length() == maxLength && count > 0) {
                            // This reads the current title, so a later setLeftTitle changes the
                            // name shown in the toast.
                            toast(context.getString(R.string.asset_bank_maxinum_limit, title, maxLength))
                        }
                    }
                })
            }
        }
    }

    private fun setDigit(keyValue: String) {
        val keyStrs = keyValue.toCharArray()
        if (keyStrs.isNotEmpty()) {
            // NumberKeyListener accepts only the characters in keyStrs. Returning TYPE_CLASS_TEXT
            // asks for a text keyboard rather than a numeric one.
            etInput?.keyListener = object : NumberKeyListener() {
                override fun getInputType(): Int {
                    return InputType.TYPE_CLASS_TEXT
                }

                override fun getAcceptedChars(): CharArray? {
                    return keyStrs
                }
            }
        }
    }

    fun getContent(): String {
        return etInput?.text.toString()
    }

    fun isFilled(): Boolean {
        // This is true for any non-empty text, including text that is only spaces.
        return !TextUtils.isEmpty(etInput?.text.toString())
    }

    fun setContent(content: String?) {
        etInput?.setText(content ?: "")
    }

    fun setEditTextHint(hint: String) {
        etInput?.hint = hint
    }

    fun setLeftTitle(title: String) {
        this.title = title
        // Changing the title also hides any remark; call setTitleRemark afterwards to show one
        // again.
        tvTitleExplanation?.visibility = View.GONE
        tvTitle?.text = title
    }

    fun setTitleRemark(remark: String) {
        tvTitleExplanation?.visibility = View.VISIBLE
        tvTitleExplanation?.text = remark
    }

    fun setTopTitle(title: String) {
        tvTop?.text = title
        tvTop?.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
    }

    fun setTextWatcher(textWatcher: TextWatcher) {
        etInput?.addTextChangedListener(textWatcher)
    }

    fun setItemList(list: ArrayList<ITypeList>) {
        // An empty list is ignored, so the dropdown keeps its previous entries.
        if (!list.isEmpty()) {
            itemList.clear()
            itemList.addAll(list)
            popupWindow.setData(convert(itemList))
        }
    }

    /**
     * Entries keep the list order, so a dropdown index is also an index into itemList.
     */
    private fun convert(list: ArrayList<ITypeList>): ArrayList<String> {
        val result = ArrayList<String>()
        list.forEach {
            result.add(it.typeName)
        }
        return result
    }

    fun setItemClickable(isClickable: Boolean) {
        // Turning focus off stops typing, but the click listener still runs, so in select mode the
        // dropdown still opens.
        etInput?.isFocusable = isClickable
        etInput?.isFocusableInTouchMode = isClickable
    }

    /**
     * position is the index the popup reports for the chosen entry, in the order given to
     * setItemList.
     */
    interface OnItemClickListener{
        fun onItemClick(position:Int)
    }
}
