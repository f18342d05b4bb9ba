/*
 * Lock screen that keeps the user here until the stored gesture is drawn correctly.
 * GestureVerifyView reports results to verifyListener. On success the screen returns RESULT_OK and
 * closes, while a forgotten pattern or too many failures trigger a server logout. Back is
 * swallowed, so the screen closes only on success, on a successful logout or on an
 * event_gesture_close message from RxBus. The RxBus subscription is tied to rxKey and released in
 * onDestroy.
 */
package com.caltezo.okex.ui.mine.gesture;

import android.util.Log;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.ktx.ToastKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.patternlockview.GestureVerifyView;
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore;
import com.caltezo.orouter.ORouter;
import com.caltezo.requests.RequestManager;
import com.caltezo.rxutils.RxBus;
import com.caltezo.rxutils.SubHelper;

public class GestureVerifyActivity extends BaseActivity {

    public static int requestCode = 1000;
    /**
     * Identity token for the RxBus callback; SubHelper.unsubscribe uses it to drop the
     * subscription made in init.
     */
    private Object rxKey = new Object();


    @Override
    protected int getContentView() {
        return R.layout.activity_gesture_verify;
    }


    @Override
    public void init() {
        ((GestureVerifyView) findViewById(R.id.lock_view_verify)).setOnGestureVerifyListener(verifyListener);
        Log.d("Gesture onCreate", this.toString());
        RxBus.observe(new String[]{"event_gesture_close"}).subscribe(new RxBus.EventCallback<String>(rxKey) {
            @Override
            public void onEvent(String data) {
                GestureVerifyActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        //防止返回
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubHelper.unsubscribe(rxKey);
        RxBus.remove("event_gesture_close");

    }

    GestureVerifyView.VerifyListener verifyListener = new GestureVerifyView.VerifyListener() {
        @Override
        public void onForgetPassword() {
            logout();
        }

        @Override
        public void onVerifySuccess() {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onVerifyLimitExceeded() {
            logout();
        }

        @Override
        public void onVerifyFailed() {

        }
    };

    private void logout() {
        RequestManager.createService(ApiService.class).logout()
                .subscribe(new HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    @Override
                    public boolean onResponse(BaseResp<Void> response) {
                        // Only a zero code clears the stored gesture, ends the local session and
                        // routes to main before closing. Any other code just toasts the server
                        // message and leaves this screen open.
                        if (response.code == 0) {
                            GesturePasswordStore.clearPassword();
                            AccountManager.getInstance().logout();
                            ORouter.create(GestureVerifyActivity.this).nav("main");
                            GestureVerifyActivity.this.finish();
                        } else {
                            ToastKt.toast(response.msg);
                        }
                        return true;
                    }
                });
    }
}
