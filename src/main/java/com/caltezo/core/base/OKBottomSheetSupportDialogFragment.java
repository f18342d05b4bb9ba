package com.caltezo.core.base;

import android.support.design.widget.BottomSheetDialogFragment;

import com.caltezo.rxutils.SubHelper;

/**
 * Support-library bottom sheet that ends the subscriptions it holds when it is destroyed.
 */
public class OKBottomSheetSupportDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onDestroy() {
        SubHelper.unsubscribe(this);
        super.onDestroy();
    }
}
