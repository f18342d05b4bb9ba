/*
 * Builds a BottomSheetDialog for a framework DialogFragment and sets up its BottomSheetBehavior in
 * onStart from two flags. The flags must be set before the dialog starts. The behaviour is found
 * through the sheet view that the design library creates. Subscriptions tied to this fragment end
 * in onDestroy, before the framework teardown.
 */
package com.caltezo.core.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.caltezo.rxutils.SubHelper;

/**
 * Framework dialog fragment shown as a bottom sheet. The sheet opens at its peek height and rises
 * to its full height, or, without the peek height animation, opens at its full height at once. A
 * draggable sheet closes when dragged down; one that is not springs back.
 */
public class OKBottomSheetDialogFragment extends DialogFragment {

    /**
     * Both flags are read when onStart runs, so changing them while the dialog is showing has no
     * effect until the next start.
     */
    private boolean draggable = true;
    private boolean peekHeightAnim = true;

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setPeekHeightAnim(boolean peekHeightAnim) {
        this.peekHeightAnim = peekHeightAnim;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getActivity(), getTheme());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The sheet is looked up by the design library's id. With no dialog, or no such view, the
        // behaviour is left as it is.
        final View sheet = dialog == null ? null : dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // Skipping the collapsed state means a drag down from expanded goes straight to hidden
        // instead of stopping at the peek height.
        behavior.setSkipCollapsed(true);
        if (!draggable) {
            // A drag is answered by forcing the sheet back to expanded. A hidden state still
            // dismisses the fragment, so it does not stay alive behind an invisible sheet.
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
        // Posted so it runs after the sheet is laid out, since its height is zero before that. A
        // peek height equal to the full height opens the sheet fully with no rising step.
        sheet.post(new Runnable() {
            @Override
            public void run() {
                if (peekHeightAnim) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    behavior.setPeekHeight(sheet.getHeight());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        SubHelper.unsubscribe(this);
        super.onDestroy();
    }
}
