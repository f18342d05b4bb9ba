package com.caltezo.core.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.caltezo.core.R;
import com.caltezo.rxutils.SubHelper;

/**
 * Framework dialog fragment laid out as a bottom sheet: full width, at the bottom edge, sliding
 * up.
 */
public class OKBottomSheetDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.core2_BottomSheetAnimation);
    }

    @Override
    public void onDestroy() {
        SubHelper.unsubscribe(this);
        super.onDestroy();
    }
}
