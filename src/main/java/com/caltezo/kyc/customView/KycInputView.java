/*
 * Builds a labelled form field from an inflated layout, a title text above an edit box, and
 * exposes the box's text, hint and watchers through string and resource-id setters. The
 * three-argument constructor reads the title, hint and editable flag from XML.
 * setContentEditEnable then decides whether taps stay in the edit box or fall through to the
 * listener set by setOnClickListener, which also switches this view's own clickability on or off.
 */
package com.caltezo.kyc.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.kyc.R;

/**
 * A KYC form field: a title over a one-line input. Read-only fields (country, nationality,
 * birthday) turn editing off, so a tap reaches the field's own click listener, which opens a
 * picker.
 */
public class KycInputView extends LinearLayout {

    private TextView titleView;
    private EditText contentView;

    public KycInputView(Context context) {
        this(context, null);
    }

    public KycInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The layout is inflated into this view first, so both
     * children exist before findViewById. With null attrs nothing is read, and the edit state
     * stays as the layout sets it.
     */
    public KycInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_kyc_input, this);
        titleView = findViewById(R.id.kyc_input_title);
        contentView = findViewById(R.id.kyc_input_content);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KycInputView, defStyleAttr, 0);
            try {
                titleView.setText(array.getString(R.styleable.KycInputView_kycInputTitle));
                contentView.setHint(array.getString(R.styleable.KycInputView_kycInputHint));
                // The editable flag defaults to true, so a field only turns read-only when the
                // attribute says false.
                setContentEditEnable(array.getBoolean(R.styleable.KycInputView_kycInputEditable, true));
            } finally {
                // Recycled in finally so the TypedArray is returned even if one of the setters
                // throws.
                array.recycle();
            }
        }
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        // A resId of 0 gives an empty title instead of a lookup, because getString(0) would throw
        // Resources.NotFoundException; the content and hint setters keep the same rule.
        titleView.setText(resId == 0 ? "" : getContext().getString(resId));
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public void setContentText(String text) {
        contentView.setText(text == null ? "" : text);
    }

    public void setContentText(@StringRes int resId) {
        setContentText(resId == 0 ? "" : getContext().getString(resId));
    }

    public String getContentHint() {
        CharSequence hint = contentView.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setContentHint(String hint) {
        contentView.setHint(hint);
    }

    public void setContentHint(@StringRes int resId) {
        setContentHint(resId == 0 ? "" : getContext().getString(resId));
    }

    /**
     * A field that can't be edited gives up focus and touches, so a tap goes to this view's click
     * listener.
     */
    public void setContentEditEnable(boolean enable) {
        contentView.setEnabled(enable);
        contentView.setFocusable(enable);
        contentView.setFocusableInTouchMode(enable);
        contentView.setClickable(enable);
        contentView.setLongClickable(enable);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Watchers sit on the inner edit box, so they also fire for text set through
        // setContentText, not only for typing.
        contentView.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        contentView.removeTextChangedListener(watcher);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Passing null turns this view's clickability back off, which super.setOnClickListener
        // does not do by itself.
        super.setOnClickListener(listener);
        // An editable field keeps its own taps; a read-only one passes them here.
        setClickable(listener != null);
    }
}
