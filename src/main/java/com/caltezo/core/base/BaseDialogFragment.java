/*
 * Subclasses shape the dialog by overriding the three hooks. onCreateDialog applies the
 * dismissible flag while the dialog is built, and onStart styles the window each time the fragment
 * starts, once the dialog exists. On destroy, the subscriptions SubHelper holds for this fragment
 * are ended.
 */
package com.caltezo.core.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.caltezo.rxutils.SubHelper;

/**
 * Dialog fragment with no title bar whose window the page shapes: full screen or wrapped,
 * see-through or dimmed, and closed by back and outside taps only when dismissible.
 */
public class BaseDialogFragment extends DialogFragment {

    public boolean isFullScreen() {
        return false;
    }

    public boolean isTranslucent() {
        return false;
    }

    public boolean isDismissible() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which is why this
        // happens while the dialog is created rather than in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(isDismissible());
        dialog.setCanceledOnTouchOutside(isDismissible());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (isFullScreen()) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (isTranslucent()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onDestroy() {
        SubHelper.unsubscribe(this);
        super.onDestroy();
    }
}
