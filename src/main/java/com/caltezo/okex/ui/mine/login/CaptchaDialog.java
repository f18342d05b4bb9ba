/*
 * Confirm dialog that shows an image captcha fetched from the server and collects the user's
 * answer. buildContent inflates the layout, wires the close, refresh and input handlers, then
 * loads the first image and opens the keyboard. The OK, cancel and content-ready hooks are empty,
 * so callers act through getOkButton and read the answer with getCaptchaText. The text watcher
 * enables the OK button once four characters are typed.
 */
package com.caltezo.okex.ui.mine.login;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltezo.biz.bean.common.CaptchaResp;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.dialog.ConfirmDialog;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.CaptchaView;
import com.caltezo.requests.RequestManager;

/**
 * 带验证码的弹框
 */
@Deprecated
public class CaptchaDialog extends ConfirmDialog {
    private CaptchaView captchaView;
    private Button okButton;
    private EditText captchaInput;
    private TextView errorView;

    private String captchaValue;

    public Button getOkButton() {
        return okButton;
    }

    public CaptchaDialog(Context context) {
        super(context);
    }

    @Override
    protected void buildContent() {
        setContentLayout(R.layout.dialog_capture);
        setTitleText("");
        setMessage("");
        captchaView = (CaptchaView) findContentView(R.id.dialog_captcha_view);
        okButton = (Button) findContentView(R.id.dialog_btn_ok);

        ImageView clearView = (ImageView) findContentView(R.id.clear);
        TextView refreshView = (TextView) findContentView(R.id.captcha_view_refresh);
        errorView = (TextView) findContentView(R.id.error_explain);
        captchaInput = (EditText) findContentView(R.id.edit_captcha);

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                errorView.setText("");
                // Runs after every edit: any shown error is cleared, and OK is enabled only at
                // four or more characters. For example, "ab3" keeps it off and "ab3x" turns it on.
                if (captchaInput.getText().length() >= 4) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });

        // The first image is requested only after the views are bound, because the response is
        // loaded into captchaView.
        refreshCaptcha();
        showKeyboard(captchaInput);
    }

    public String getCaptchaText() {
        return captchaInput.getText().toString();
    }

    public void refreshCaptcha() {
        RequestManager.createService(ApiService.class)
                .getCaptcha()
                .subscribe(new HttpCallback<BaseResp<CaptchaResp>>(getHostContext(), true) {

                    @Override
                    public boolean onResponse(BaseResp<CaptchaResp> resp) {
                        if (resp.code == 0) {
                            // The response carries the image as Base64 text, which is decoded into
                            // raw bytes that Glide loads directly.
                            byte[] bytes = Base64.decode(resp.data.getBase64Img(), Base64.DEFAULT);
                            // Memory and disk caching are both turned off, so each refresh shows
                            // the newly fetched image rather than a cached one.
                            Glide.with(CaptchaDialog.this.getHostContext()).load(bytes).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(captchaView);
                        } else {
                            // A non-zero code leaves the current image in place and toasts the
                            // server message.
                            Toast.makeText(CaptchaDialog.this.dialogContext, resp.msg, Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }

                    @Override
                    public boolean onFail(HttpException e) {
                        return false;
                    }
                });
    }

    public void setCaptchaValue(String value) {
        captchaValue = value;
    }

    private void showKeyboard(final EditText input) {
        Handler handler = new Handler();
        // The keyboard request is delayed 100 ms so it runs after the dialog shows the input;
        // showSoftInput is commonly ignored for a view whose window is not yet shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        }, 100);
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
}
