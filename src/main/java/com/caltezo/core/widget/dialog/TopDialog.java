/*
 * Gives a dialog a fixed listener path: subclasses call onOKClick and onCancelClick from their own
 * views, and these forward to the DialogListener if one is set. showDialog shows the dialog first
 * and then restyles its window.
 */
package com.caltezo.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog pinned to the top edge, full width; its page reports OK and cancel through the
 * DialogListener.
 */
public class TopDialog extends Dialog {

    public interface DialogListener {
        void onOKButtonClick(TopDialog dialog);

        void onCancelButtonClick(TopDialog dialog);
    }

    protected DialogListener dialogListener;

    public TopDialog(Context context) {
        super(context);
        // The feature has to be requested before any content is set, so it is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    protected void onOKClick() {
        if (dialogListener != null) {
            dialogListener.onOKButtonClick(this);
        }
    }

    protected void onCancelClick() {
        if (dialogListener != null) {
            dialogListener.onCancelButtonClick(this);
        }
    }

    public void showDialog() {
        show();
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the content's own shape show in place of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismissDialog() {
        // Does nothing when the dialog is already hidden.
        if (isShowing()) {
            dismiss();
        }
    }
}
