/*
 * Every edit goes through one TextWatcher. It first cuts the decimals down to maxDigit, and that
 * cut re-enters the watcher, so listeners only ever hear text within the limit. The settingText
 * flag is raised only around setText, and it is what separates the two listeners. The hint and
 * mark attributes are read once, in the constructor.
 */
package com.caltezo.otc.common.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A number field of the C2C trade forms: the input (at most maxDigit decimals), its unit mark
 * (e.g. "BTC") and an optional button after it (e.g. "all"); the layout may give its hint
 * (android:hint) and mark (markStr). Listeners: setOnTextChange hears every change, onValueChanged
 * only what the user types (not setText), so two fields that compute each other do not loop.
 */
public class C2CInputView extends LinearLayout {

    private final EditText editText;
    private final TextView tvMark;
    private final TextView tvSub;
    /**
     * Eight decimals by default. setMaxDigit does not re-cut the text already shown, so a new
     * limit applies from the next edit.
     */
    private int maxDigit = 8;
    /**
     * The watcher fires synchronously inside editText.setText, so it sees this flag and skips
     * onValueChanged.
     */
    private boolean settingText;
    private Function0<Unit> subClick;
    private Function1<String, Unit> onTextChange;
    private Function1<String, Unit> onValueChanged;

    public C2CInputView(Context context) {
        this(context, null);
    }

    public C2CInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_c2c_input, this);
        editText = findViewById(R.id.et_input);
        tvMark = findViewById(R.id.tv_mark);
        tvSub = findViewById(R.id.tv_sub);
        // Digits with a decimal point only; without the signed flag no minus can be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // attrs is null for the code-only constructor; getString then gives null, leaving hint and
        // mark empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.C2CInputView);
        setHint(a.getString(R.styleable.C2CInputView_android_hint));
        setMarkStr(a.getString(R.styleable.C2CInputView_markStr));
        // The typed array must be recycled once its values are read.
        a.recycle();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int dot = text.indexOf('.');
                // The number of decimals is the count of characters after the dot. With maxDigit
                // 2, "1.234" has 3, so it is cut to substring(0, 4), which is "1.23". With
                // maxDigit 0, "12.5" becomes "12", but "12." has 0 decimals and is left as typed.
                if (dot >= 0 && text.length() - dot - 1 > maxDigit) {
                    String cut = maxDigit == 0 ? text.substring(0, dot) : text.substring(0, dot + 1 + maxDigit);
                    // Replacing the text runs this watcher again with the cut text, which then
                    // passes the check. The return keeps the over-long text from reaching the
                    // listeners.
                    s.replace(0, s.length(), cut);
                    return;
                }
                if (onTextChange != null) {
                    onTextChange.invoke(text);
                }
                // Skipped while setText runs, so programmatic values do not come back as user
                // input.
                if (!settingText && onValueChanged != null) {
                    onValueChanged.invoke(text);
                }
            }
        });
        tvSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClick != null) {
                    subClick.invoke();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public int getMaxDigit() {
        return maxDigit;
    }

    public void setMaxDigit(int maxDigit) {
        this.maxDigit = maxDigit;
    }

    public String getMarkStr() {
        return tvMark.getText().toString();
    }

    public void setMarkStr(String markStr) {
        tvMark.setText(markStr);
    }

    public String getHint() {
        CharSequence hint = editText.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /** Sets the number without telling the onValueChanged listener. */
    public void setText(String text) {
        settingText = true;
        editText.setText(text);
        // The cursor goes to the end of the text as it stands after any cut the watcher made.
        editText.setSelection(editText.getText().length());
        settingText = false;
    }

    /** The text of the button after the field; the button shows once it has one. */
    public void setSubText(String text) {
        tvSub.setText(text);
        // GONE rather than INVISIBLE, so a field without a button takes no space for it.
        tvSub.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public Function0<Unit> getSubClick() {
        return subClick;
    }

    public void setSubClick(Function0<Unit> subClick) {
        this.subClick = subClick;
    }

    public void setOnTextChange(Function1<String, Unit> listener) {
        onTextChange = listener;
    }

    public void onValueChanged(Function1<String, Unit> listener) {
        onValueChanged = listener;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus goes to the inner EditText, so a focus request on the view lands on the input.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
