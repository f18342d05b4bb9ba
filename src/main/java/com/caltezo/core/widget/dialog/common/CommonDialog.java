/*
 * The builder collects the title, message, close icon, custom view, cancel flag and button texts
 * with their listeners. build then passes each value through the dialog's setters, and every
 * setter sets text and visibility together, so a part left unset is hidden. The dialog looks its
 * views up once in the constructor, and the setters work on those fields.
 */
package com.caltezo.core.widget.dialog.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.core.R;

/**
 * Dialog with an optional title, close icon, message or custom view, and up to two buttons; made
 * by CommonDialogBuilder.
 */
public class CommonDialog extends AppCompatDialog {

    private final TextView titleView;
    private final TextView messageView;
    private final ImageView closeView;
    private final FrameLayout contentView;
    private final TextView positiveView;
    private final TextView negativeView;

    public CommonDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, which comes right after
        // it.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core2_common_dialog);
        titleView = findViewById(R.id.core2_dialog_title);
        messageView = findViewById(R.id.core2_dialog_message);
        closeView = findViewById(R.id.core2_dialog_close);
        contentView = findViewById(R.id.core2_dialog_content);
        positiveView = findViewById(R.id.core2_dialog_positive);
        negativeView = findViewById(R.id.core2_dialog_negative);
        // The close icon always dismisses, whatever the button listeners do.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the view, so the layout leaves no blank row for it.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A null icon hides the close button.
     */
    public void setCloseIcon(Drawable icon) {
        closeView.setImageDrawable(icon);
        closeView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public View getCustomView() {
        // Only the first child is reported, because setCustomView keeps at most one.
        return contentView.getChildCount() == 0 ? null : contentView.getChildAt(0);
    }

    public void setCustomView(View view) {
        // Replaces any earlier view; a null view clears the area and hides it.
        contentView.removeAllViews();
        if (view != null) {
            // addView throws IllegalStateException for a view that still has a parent, so the view
            // is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentView.addView(view);
        }
        contentView.setVisibility(view == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The button hears DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; with no listener it closes
     * the dialog.
     */
    void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Any value other than BUTTON_POSITIVE selects the negative view, so BUTTON_NEUTRAL would
        // land there too.
        TextView button = which == DialogInterface.BUTTON_POSITIVE ? positiveView : negativeView;
        button.setText(text);
        // Only null hides the button; unlike the title, an empty text leaves a visible blank
        // button.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, the dialog is not dismissed for it; the listener must
                // dismiss it if it should close.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Every field starts null except cancelable, which starts true, so whatever build is not given
     * stays hidden.
     */
    public static class CommonDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private Drawable closeIcon;
        private View view;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public CommonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setCloseIcon(Drawable icon) {
            this.closeIcon = icon;
            return this;
        }

        public CommonDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        public CommonDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CommonDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public CommonDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog; because setCustomView detaches the view from its parent, a
         * second build moves the same view out of the first dialog.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCloseIcon(closeIcon);
            dialog.setCustomView(view);
            // Only the back-key cancel flag is passed on; cancelling on a touch outside is left at
            // the dialog's default.
            dialog.setCancelable(cancelable);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }

        /**
         * Builds and shows in one step and returns the dialog so the caller can dismiss it later.
         */
        public CommonDialog show() {
            CommonDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
