package com.caltezo.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltezo.core.R;

/**
 * The app's dialog: a title, a message or a custom view, and a cancel and a confirm button; or a
 * loading panel with a spinner. Each show method shows the dialog and returns it.
 */
public class OKexDialog extends Dialog {

    private String progressBarTitle;
    private TextView messageView;

    public OKexDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public String getProgressBarTitle() {
        return progressBarTitle;
    }

    public void setProgressBarTitle(String progressBarTitle) {
        this.progressBarTitle = progressBarTitle;
    }

    /**
     * Message dialog whose cancel button only closes it.
     */
    public OKexDialog showConfirmDialog(String title, CharSequence message, String negativeText,
                                        String positiveText, View.OnClickListener positiveListener) {
        return showConfirmDialog(title, message, negativeText, null, positiveText, positiveListener);
    }

    public OKexDialog showConfirmDialog(String title, CharSequence message, String negativeText,
                                        View.OnClickListener negativeListener, String positiveText,
                                        View.OnClickListener positiveListener) {
        setContentView(R.layout.core2_okex_dialog);
        messageView = findViewById(R.id.core2_dialog_message);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return showButtons(title, negativeText, negativeListener, positiveText, positiveListener);
    }

    public OKexDialog showCustomView(String title, View view, String negativeText,
                                     View.OnClickListener negativeListener, String positiveText,
                                     View.OnClickListener positiveListener) {
        setContentView(R.layout.core2_okex_dialog);
        FrameLayout content = findViewById(R.id.core2_dialog_content);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view);
        content.setVisibility(View.VISIBLE);
        return showButtons(title, negativeText, negativeListener, positiveText, positiveListener);
    }

    /**
     * Custom-view dialog that may be kept from closing by back or by taps outside it.
     */
    public OKexDialog create(boolean cancelable, boolean canceledOnTouchOutside, String title, View view,
                             String negativeText, View.OnClickListener negativeListener,
                             String positiveText, View.OnClickListener positiveListener) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return showCustomView(title, view, negativeText, negativeListener, positiveText, positiveListener);
    }

    public OKexDialog setMessageColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
        return this;
    }

    /**
     * STYLE_WARNING shows the message in the warning colour, for a confirmation of something risky
     * (e.g. a high leverage); any other style keeps the normal message colour.
     */
    public OKexDialog setStyle(int style) {
        if (style == STYLE_WARNING) {
            setMessageColor(getContext().getResources().getColor(R.color.primary_red_color));
        }
        return this;
    }

    public static final int STYLE_WARNING = 3;

    public OKexDialog setMessageTextSize(float sp) {
        if (messageView != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
        return this;
    }

    /**
     * Loading panel with a spinner, the progress title and the message.
     */
    public void showMessage(String message) {
        setContentView(R.layout.core2_okex_loading);
        TextView title = findViewById(R.id.core2_loading_title);
        title.setText(progressBarTitle);
        TextView text = findViewById(R.id.core2_loading_message);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * Loading panel with the spinner and the progress title only.
     */
    public void showProgress() {
        setContentView(R.layout.core2_okex_loading);
        TextView title = findViewById(R.id.core2_loading_title);
        title.setText(progressBarTitle);
        ProgressBar bar = findViewById(R.id.core2_loading_bar);
        bar.setIndeterminate(true);
        show();
    }

    /**
     * A button with no text is hidden; a button with no listener closes the dialog.
     */
    private OKexDialog showButtons(String title, String negativeText, View.OnClickListener negativeListener,
                                   String positiveText, View.OnClickListener positiveListener) {
        TextView titleView = findViewById(R.id.core2_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        bindButton((TextView) findViewById(R.id.core2_dialog_negative), negativeText, negativeListener);
        bindButton((TextView) findViewById(R.id.core2_dialog_positive), positiveText, positiveListener);
        show();
        return this;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        if (listener != null) {
            button.setOnClickListener(listener);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
