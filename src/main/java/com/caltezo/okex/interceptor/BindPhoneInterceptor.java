/*
 * Route guard that asks a logged-in account to bind a phone before the route continues. The check
 * runs only while the isInterceptPhonePws switch is on. When it applies, it shows a cancel/confirm
 * dialog, and confirming opens "security_bind_phone" with the original route attached.
 */
package com.caltezo.okex.interceptor;

import android.content.Context;
import android.view.View;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.widget.dialog.OKexDialog;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.okex.config.FeatureSwitchesKt;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class BindPhoneInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        // With no current account it returns true without a dialog or navigation, before the
        // feature switch is even read.
        if (account == null) {
            return true;
        }
        // Both conditions must hold: switch off or phone already bound falls through to false.
        if (FeatureSwitchesKt.isInterceptPhonePws(this) && !account.isBindPhone) {
            OKexDialog dialog = new OKexDialog(context);
            dialog.showConfirmDialog("", OKexApp.Companion.getApplication().getString(R.string.SetBindPhoneDialog_msg),
                               OKexApp.Companion.getApplication().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                               OKexApp.Companion.getApplication().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Carries the original route into the bind-phone page, then closes the
                            // dialog.
                            ORouter.create(context).put(route).nav("security_bind_phone");
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }
}
