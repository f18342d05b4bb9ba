/*
 * Route guard that asks a logged-in account to set a trade password before the route continues. It
 * applies only while the isInterceptPhonePws switch is on. When it applies, a cancel/confirm
 * dialog appears, and confirming opens "security_pwd" with the original route attached.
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

public class SetTradePwdInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        // With no current account it returns true without a dialog or navigation, before the
        // switch is read.
        if (account == null) {
            return true;
        }
        // The switch shares its check with the bind-phone guard. A password already set, or the
        // switch off, gives false.
        if (FeatureSwitchesKt.isInterceptPhonePws(this) && !account.isSetTradePwd) {
            OKexDialog dialog = new OKexDialog(context);
            dialog.showConfirmDialog("", OKexApp.Companion.getApplication().getString(R.string.SetAdminPwdDialog_msg),
                               OKexApp.Companion.getApplication().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                               OKexApp.Companion.getApplication().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the original route to the password page, then dismisses the
                            // dialog.
                            ORouter.create(context).put(route).nav("security_pwd");
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }
}
