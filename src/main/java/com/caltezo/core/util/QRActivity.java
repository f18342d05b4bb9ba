/*
 * Full-screen QR scanner. start opens it for a result with request code 512, and the capture view
 * is paused and resumed along with the activity. The first decoded text is returned under the
 * "result" extra with RESULT_OK, and the activity then finishes.
 */
package com.caltezo.core.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.Toast;

import com.caltezo.core.R;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.util.qrcode.CaptureView;

public class QRActivity extends BaseActivity {

    private CaptureView v_capture;

    public static void start(Fragment from) {
        from.startActivityForResult(new Intent(from.getActivity(), QRActivity.class), 512);
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_qrcode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // v_capture is assigned in init, so init must have run before the first resume.
        v_capture.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        v_capture.pause();
    }

    @Override
    public void init() {
        v_capture = (CaptureView) findViewById(R.id.v_capture);
        v_capture.setListener(new CaptureView.CaptureListener() {
            @Override
            public void onResult(String result) {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                QRActivity.this.setResult(Activity.RESULT_OK, intent);
                QRActivity.this.finish();
            }

            // The scanner stays open after this toast, and no result is set unless a code is read
            // later.
            @Override
            public void onPermissionMissing() {
                Toast.makeText(QRActivity.this, "Permission Missing,please check", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
