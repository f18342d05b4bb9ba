/*
 * Route guard that asks a logged-in account to verify its email before the route continues. If the
 * email isn't verified, it shows a cancel/confirm dialog and returns true. Confirming opens the
 * "security" route with the original route attached. A verified account gets false and is not held
 * up.
 */
package com.caltezo.okex.interceptor;

import android.content.Context;
import android.view.View;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.widget.dialog.OKexDialog;
import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class BindEmailInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        // With no current account it returns true without showing a dialog or navigating.
        if (account == null) {
            return true;
        }
        if (account.isVerifyEmail) {
            return false;
        }
        OKexDialog dialog = new OKexDialog(context);
        dialog.showConfirmDialog("", OKexApp.Companion.getApplication().getString(R.string.SetBindEmailDialog_msg),
                           OKexApp.Companion.getApplication().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                           OKexApp.Companion.getApplication().getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The original route is put into the new navigation, so the security page
                        // gets it along with its own route name. The dialog is dismissed after nav
                        // is called.
                        ORouter.create(context).put(route).nav("security");
                        dialog.dismiss();
                    }
                });
        return true;
    }
}
