/*
 * Wraps a support AlertDialog that is built lazily: the setters only store values in fields, and
 * show builds the alert from them once, after the initContent and onBindView hooks. It then puts
 * bindButton's handler on each button, so the ButtonClickListener decides whether a click closes
 * the dialog. Later calls to show reuse the built dialog, so setters called after the first show
 * do not change it.
 */
package com.caltezo.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * Alert with a title, a message or a content layout, and up to two buttons. The platform dialog is
 * built on the first show; a ButtonClickListener that returns true keeps it open.
 */
public class BaseDialog {

    /**
     * Both methods receive this wrapper rather than the platform dialog, so a receiver can reach
     * findContentView or closeDialog.
     */
    public interface ButtonClickListener {
        boolean onPositiveClick(BaseDialog dialog);

        boolean onNegativeClick(BaseDialog dialog);
    }

    protected final Context dialogContext;
    /**
     * Stays null until the first show; it is protected so subclasses can reach the built dialog.
     */
    protected Dialog dialog;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View contentView;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private ButtonClickListener buttonClickListener;

    public BaseDialog(Context context) {
        this.dialogContext = context;
    }

    public void setTitle(int resId) {
        title = dialogContext.getString(resId);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public Context getHostContext() {
        return dialogContext;
    }

    public BaseDialog setMessage(int resId) {
        return setMessage(dialogContext.getString(resId));
    }

    public BaseDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public BaseDialog setPositiveButtonText(int resId) {
        positiveText = dialogContext.getString(resId);
        return this;
    }

    public BaseDialog setNegativeButtonText(int resId) {
        negativeText = dialogContext.getString(resId);
        return this;
    }

    public BaseDialog setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Inflating with a null parent drops the root's layout_ attributes; the view only appears if
     * this is called before the first show.
     */
    public void setContentLayout(int layoutId) {
        contentView = LayoutInflater.from(dialogContext).inflate(layoutId, null);
    }

    /**
     * Returns null when no content layout was set; meant for onBindView, where the content views
     * get filled.
     */
    public View findContentView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /**
     * Runs once, before the platform dialog is built.
     */
    protected void initContent() {
    }

    /**
     * Runs once, after initContent, to fill the content views.
     */
    protected void onBindView() {
    }

    public void show() {
        if (dialog == null) {
            initContent();
            onBindView();
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(contentView)
                    .setCancelable(cancelable);
            // A null text leaves the button out; the null listener is replaced right after the
            // show, when bindButton installs its own click handling.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            final AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog = alert;
            // The dialog is shown before getButton, because AlertDialog only gives out its button
            // views once it is on screen.
            alert.show();
            bindButton(alert.getButton(AlertDialog.BUTTON_POSITIVE), true);
            bindButton(alert.getButton(AlertDialog.BUTTON_NEGATIVE), false);
            return;
        }
        // A repeat show reopens the same dialog, with the views and text it had before.
        dialog.show();
    }

    private void bindButton(Button button, final boolean positive) {
        // Null when show left that button out because its text was null.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean keep = false;
                if (buttonClickListener != null) {
                    keep = positive ? buttonClickListener.onPositiveClick(BaseDialog.this)
                            : buttonClickListener.onNegativeClick(BaseDialog.this);
                }
                // With no listener set, keep stays false, so every click closes the dialog.
                if (!keep) {
                    closeDialog();
                }
            }
        });
    }

    public void closeDialog() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
