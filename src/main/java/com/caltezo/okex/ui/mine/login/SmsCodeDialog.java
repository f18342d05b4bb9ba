/*
 * Dialog that asks the server to send a login verification code, by text message or by voice, and
 * collects the code typed in. Callers first supply the account id, session token, captcha code and
 * masked phone, then call sendCode. The request carries verifyMode: 0 for the text-message flow
 * and 1 for voice. A successful send starts the send button's countdown, and the mode switch row
 * is made visible when it ends. A rejected send resets the button, and a failed request re-enables
 * it. The OK, cancel and content-ready hooks are empty, so the caller reads the code with getCode.
 */
package com.caltezo.okex.ui.mine.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.biz.net.ApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.core.widget.dialog.ConfirmDialog;
import com.caltezo.okex.R;
import com.caltezo.requests.RequestManager;

/**
 * 登陆短信验证码获取和输入弹框
 */
public class SmsCodeDialog extends ConfirmDialog {
    private EditText codeInput;
    private TextView nicknameView;
    private SecretCodeView sendCodeView;
    private LinearLayout phoneSwitchLayout;
    private TextView phoneSwitchText;
    private TextView titleView;

    public int accountId;
    /**
     * Either 0 or 1; only toggleVerifyMode and resetVerifyMode change it, and sendCode sends it as
     * the requested channel.
     */
    private int verifyMode;
    private String sessionToken;
    private String captchaCode;

    public SmsCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void buildContent() {
        setContentLayout(R.layout.dialog_sms_code);
        codeInput = (EditText) findContentView(R.id.msg_code);
        nicknameView = (TextView) findContentView(R.id.nickname);
        sendCodeView = (SecretCodeView) findContentView(R.id.send_sms_code);
        phoneSwitchLayout = (LinearLayout) findContentView(R.id.ll_msg_phone_switch);
        phoneSwitchText = (TextView) findContentView(R.id.tv_msg_phone_switch);
        titleView = (TextView) findContentView(R.id.tv_title);

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(false);
            }
        });
        phoneSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVerifyMode();
            }
        });
    }

    private void toggleVerifyMode() {
        // Mode changes are ignored while the send button is disabled.
        if (sendCodeView.isEnabled()) {
            // From 0, every label switches to the voice wording; from 1, the dialog goes back
            // through resetVerifyMode.
            if (verifyMode == 0) {
                verifyMode = 1;
                phoneSwitchText.setText(R.string.sms_switch_to_sms_verification);
                sendCodeView.setText(R.string.sms_voice_verification);
                codeInput.setHint(R.string.sms_please_enter_voice_verification_code);
                titleView.setText(R.string.sms_voice_verification_code);
            } else {
                resetVerifyMode();
            }
        }
    }

    private void resetVerifyMode() {
        // Restores mode 0 and all four texts for the text-message flow, undoing each change made
        // by toggleVerifyMode.
        verifyMode = 0;
        phoneSwitchText.setText(R.string.sms_switch_to_voice_verification);
        sendCodeView.setText(R.string.send_authcode);
        codeInput.setHint(R.string.msg_code_hint);
        titleView.setText(R.string.Account_authcode);
    }

    @Override
    protected void onContentReady() {

    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected void onCancelClicked() {

    }

    public String getCode() {
        return codeInput.getText().toString();
    }

    public void setMaskedPhone(String phone) {
        // The phone string is placed into the dialog_msg_code_user template before it is shown.
        nicknameView.setText(getHostContext().getString(R.string.dialog_msg_code_user, phone));
    }

    // stores the session token sent with the SMS request
    @Override
    public void setTitleText(String sessionToken) {
        // super is not called, so this call leaves the dialog's title unchanged.
        this.sessionToken = sessionToken;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void sendCode(boolean isAutoCountDown) {
        // accountId, verifyMode, sessionToken and captchaCode are read when the request is built,
        // so the setters must run before this call.
        RequestManager.createService(ApiService.class)
                .sendSmsAuthcodeAfterLogin(accountId, verifyMode, sessionToken, captchaCode)
                .subscribe(new HttpCallback<BaseResp<Void>>(getHostContext(), true) {
                    @Override
                    public boolean onResponse(BaseResp<Void> response) {
                        onSendResult(response.code, response.msg);
                        return true;
                    }

                    @Override
                    public boolean onFail(HttpException e) {
                        // After a failed request, the send button is made tappable again so the
                        // user can retry.
                        sendCodeView.setEnabled(true);
                        return false;
                    }
                });
    }

    /**
     * code is the response code. With 0 the countdown starts, and the mode switch appears only
     * when it ends. Any other code stops the countdown and toasts the server message.
     */
    private void onSendResult(int code, String errorMessage) {
        if (code == 0) {
            sendCodeView.startCountdownWithListener(new SecretCodeView.CountdownListener() {

                @Override
                public void onCountdownFinish() {
                    // The switch row is made visible only once a countdown completes.
                    phoneSwitchLayout.setVisibility(View.VISIBLE);
                }
            });

        } else {
            sendCodeView.reset();
            Toast.makeText(dialogContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
